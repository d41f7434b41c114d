// Stand-in for Minecraft's class_2522 (StringNbtReader): only the members this mod calls.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2522 {
    private final String text;
    private int at;

    private class_2522(String text) {
        this.text = text;
    }

    public static class_2487 method_10718(String text) throws CommandSyntaxException {
        class_2522 reader = new class_2522(text);
        Object value = reader.value();
        reader.skip();
        if (!(value instanceof class_2487 compound) || reader.at != text.length()) {
            throw new CommandSyntaxException("Expected a compound tag at position " + reader.at);
        }
        return compound;
    }

    static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static String write(Object value) {
        if (value instanceof String s) return quote(s);
        if (value instanceof class_2520 tag) return tag.method_10714();
        if (value instanceof Long l) return l + "L";
        if (value instanceof Double d) return d + "d";
        if (value instanceof Float f) return f + "f";
        if (value instanceof Byte b) return b + "b";
        return String.valueOf(value);
    }

    private void skip() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    private Object value() throws CommandSyntaxException {
        skip();
        if (at >= text.length()) throw new CommandSyntaxException("Unexpected end of tag");
        char c = text.charAt(at);
        if (c == '{') {
            at++;
            class_2487 compound = new class_2487();
            skip();
            if (peek('}')) return compound;
            do {
                skip();
                String key = text.charAt(at) == '"' ? string() : word();
                skip();
                expect(':');
                compound.values.put(key, value());
                skip();
            } while (peek(','));
            skip();
            expect('}');
            return compound;
        }
        if (c == '[') {
            at++;
            class_2499 list = new class_2499();
            skip();
            if (peek(']')) return list;
            do {
                list.add(value());
                skip();
            } while (peek(','));
            expect(']');
            return list;
        }
        if (c == '"') return string();
        String word = word();
        try {
            // Unlike the game, true and false stay strings here, and a number with an s suffix
            // such as 5s stays a string rather than a short; typed arrays like [I;1] and
            // single-quoted strings fail to parse.
            return switch (Character.toLowerCase(word.charAt(word.length() - 1))) {
                case 'l' -> Long.parseLong(word.substring(0, word.length() - 1));
                case 'd' -> Double.parseDouble(word.substring(0, word.length() - 1));
                case 'f' -> Float.parseFloat(word.substring(0, word.length() - 1));
                case 'b' -> Byte.parseByte(word.substring(0, word.length() - 1));
                default -> word.contains(".") ? (Object) Double.parseDouble(word) : (Object) Integer.parseInt(word);
            };
        } catch (NumberFormatException notANumber) {
            return word;
        }
    }

    private boolean peek(char c) {
        if (at < text.length() && text.charAt(at) == c) {
            at++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) throw new CommandSyntaxException("Expected '" + c + "' at position " + at);
    }

    private String word() throws CommandSyntaxException {
        int start = at;
        while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "_-.+".indexOf(text.charAt(at)) >= 0)) at++;
        if (start == at) throw new CommandSyntaxException("Expected a value at position " + at);
        return text.substring(start, at);
    }

    private String string() throws CommandSyntaxException {
        StringBuilder value = new StringBuilder();
        at++;
        while (at < text.length() && text.charAt(at) != '"') {
            char c = text.charAt(at++);
            // Any character after a backslash is kept as itself, whereas the game throws on an
            // escape it does not know.
            value.append(c == '\\' && at < text.length() ? text.charAt(at++) : c);
        }
        expect('"');
        return value.toString();
    }
}
