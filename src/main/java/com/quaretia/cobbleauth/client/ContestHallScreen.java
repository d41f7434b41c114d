/*
 * Shows the server's contest state on the client and sends the player's choices back. acceptState
 * parses each ContestStatePayload into the shared latestState, then opens this screen or rebuilds
 * the open one. method_25426 adds the buttons for the state's mode, and method_25394 draws that
 * mode's text every frame, both reading latestState. Buttons call sendAction, which packs the
 * current selections and lastHallKey into a ContestActionPayload. JSON reads go through the text,
 * number, bool, array and first helpers, which turn an absent key into an empty or zero value.
 */
package com.quaretia.cobbleauth.client;

import com.quaretia.cobbleauth.network.ContestActionPayload;
import com.quaretia.cobbleauth.network.ContestStatePayload;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ContestHallScreen extends class_437 {
    private static final int PANEL_WIDTH = 420;
    private static final int PANEL_HEIGHT = 250;

    /**
     * Static, so the last server state outlives any one screen.
     */
    private static JsonObject latestState = new JsonObject();
    /**
     * The results state carries no hall key, so the last key seen is kept for the actions sent
     * from it.
     */
    private static String lastHallKey = "";

    /**
     * The screen shown before this one, which closing returns to.
     */
    private final class_437 parent;

    /**
     * Empty means nothing is chosen. These survive rebuildWidgets, which reuses this instance, but
     * a screen opened by acceptState starts with all three empty.
     */
    private String selectedPokemon = "";
    private String selectedCategory = "";
    private String selectedRank = "";

    public ContestHallScreen(class_437 parent) {
        super(class_2561.method_43470("Contest Hall"));
        this.parent = parent;
    }

    /**
     * Stores the parsed state. A new screen is opened only when the payload asks for one and no
     * contest screen is showing; otherwise an open contest screen is rebuilt in place.
     */
    public static void acceptState(ContestStatePayload payload) {
        JsonObject parsed;
        // Malformed JSON, or a root that is not an object, falls back to an empty object. The mode
        // is then empty, so only Refresh, Close and an empty message line appear.
        try {
            parsed = JsonParser.parseString(payload.json()).getAsJsonObject();
        } catch (Exception ignored) {
            parsed = new JsonObject();
        }
        latestState = parsed;
        if (!text(parsed, "hallKey").isEmpty()) {
            lastHallKey = text(parsed, "hallKey");
        }

        class_310 client = class_310.method_1551();
        // If this screen is already open, openScreen is ignored and the open one is rebuilt below,
        // so the screen never stacks on itself. A new screen's parent is whatever screen was
        // showing.
        if (payload.openScreen() && !(client.field_1755 instanceof ContestHallScreen)) {
            client.method_1507(new ContestHallScreen(client.field_1755));
            return;
        }
        if (client.field_1755 instanceof ContestHallScreen screen) {
            screen.rebuildWidgets();
        }
    }

    @Override
    protected void method_25426() {
        // Centres the panel: an 854-wide window gives left = (854 - 420) / 2 = 217, and a window
        // narrower than the panel gives a negative offset.
        int left = (field_22789 - PANEL_WIDTH) / 2;
        int top = (field_22790 - PANEL_HEIGHT) / 2;
        String mode = text(latestState, "mode");

        // Lobby and results modes add no buttons of their own, only Refresh and Close.
        if ("registration".equals(mode)) {
            initRegistrationWidgets(left, top);
        } else if ("performance".equals(mode)) {
            initPerformanceWidgets(left, top);
        }

        // A refresh answers with the registration state, so it is left out while a round is
        // being performed.
        if (!"performance".equals(mode)) {
            method_37063(new PcTextButton(left + 100, top + 224, 80, 18, class_2561.method_43470("Refresh"),
                    () -> sendAction("refresh", "", "", "", "")));
        }
        method_37063(new PcTextButton(left + 330, top + 224, 80, 18, class_2561.method_43470("Close"), this::method_25419));
    }

    private void initRegistrationWidgets(int left, int top) {
        // An open session fixes the category and rank, so those are chosen first when present.
        if (selectedCategory.isEmpty()) {
            // These are filled only while empty, so a choice survives rebuilds. With no open
            // session and categories ["Cool", "Beauty"], the default is "Cool", and with an empty
            // list it stays empty.
            selectedCategory = latestState.has("lobbyCategory") ? text(latestState, "lobbyCategory") : first(array(latestState, "categories"));
        }
        if (selectedRank.isEmpty()) {
            selectedRank = latestState.has("lobbyRank") ? text(latestState, "lobbyRank") : first(array(latestState, "ranks"));
        }

        int y = top + 40;
        // Each party entry must be a JSON object, or getAsJsonObject throws. Rows are 20 apart, so
        // the third Pokémon sits at top + 80.
        for (JsonElement element : array(latestState, "party")) {
            JsonObject pokemon = element.getAsJsonObject();
            String uuid = text(pokemon, "uuid");
            boolean selected = uuid.equals(selectedPokemon);
            PcTextButton button = new PcTextButton(left + 10, y, 130, 18,
                    class_2561.method_43470(text(pokemon, "name") + " Lv." + number(pokemon, "level")), () -> {
                        selectedPokemon = uuid;
                        rebuildWidgets();
                    }).setChosen(selected);
            // The chosen button is made inactive, so only a different Pokémon can be picked, and
            // the category and rank rows work the same way.
            button.field_22763 = !selected;
            method_37063(button);
            y += 20;
        }

        int x = left + 150;
        for (JsonElement element : array(latestState, "categories")) {
            String category = element.getAsString();
            boolean selected = category.equals(selectedCategory);
            PcTextButton button = new PcTextButton(x, top + 40, 50, 18, class_2561.method_43470(category), () -> {
                selectedCategory = category;
                rebuildWidgets();
            }).setChosen(selected);
            button.field_22763 = !selected;
            method_37063(button);
            // Buttons are 50 wide on a 52 step, so five categories end at left + 150 + 4 * 52 + 50
            // = left + 408, inside the 420-wide panel.
            x += 52;
        }

        x = left + 150;
        for (JsonElement element : array(latestState, "ranks")) {
            String rank = element.getAsString();
            boolean selected = rank.equals(selectedRank);
            PcTextButton button = new PcTextButton(x, top + 62, 62, 18, class_2561.method_43470(rank), () -> {
                selectedRank = rank;
                rebuildWidgets();
            }).setChosen(selected);
            button.field_22763 = !selected;
            method_37063(button);
            // Four ranks on a 64 step end at left + 150 + 3 * 64 + 62 = left + 404.
            x += 64;
        }

        PcTextButton enter = new PcTextButton(left + 10, top + 224, 80, 18, class_2561.method_43470("Enter"),
                () -> sendAction("enter", selectedPokemon, selectedCategory, selectedRank, ""));
        // Enter needs only a chosen Pokémon, so the category or rank can still be empty when the
        // state listed none.
        enter.field_22763 = !selectedPokemon.isEmpty();
        method_37063(enter);
    }

    private void initPerformanceWidgets(int left, int top) {
        // A missing choiceLocked reads as false, which leaves every move button usable.
        boolean locked = bool(latestState, "choiceLocked");
        int y = top + 60;
        for (JsonElement element : array(latestState, "moveOptions")) {
            JsonObject move = element.getAsJsonObject();
            // A move without a slot sends "0". The slot travels as the choice argument, with the
            // Pokémon, category and rank left empty.
            String slot = String.valueOf(number(move, "slot"));
            String label = text(move, "name") + " (" + text(move, "category") + ")" + (bool(move, "matching") ? " ★" : "");
            PcTextButton button = new PcTextButton(left + 10, y, 200, 18, class_2561.method_43470(label),
                    () -> sendAction("move", "", "", "", slot));
            // Once a move is locked in for the round, the server refuses another.
            button.field_22763 = !locked;
            method_37063(button);
            y += 22;
        }
    }

    private void sendAction(String action, String pokemonUuid, String category, String rank, String choice) {
        // Sends only when the server has registered the contest action channel; otherwise the
        // player gets a chat line instead of a silent drop.
        if (ClientPlayNetworking.canSend(ContestActionPayload.ID)) {
            ClientPlayNetworking.send(new ContestActionPayload(action, pokemonUuid, category, rank, lastHallKey, choice));
        } else if (field_22787 != null && field_22787.field_1724 != null) {
            field_22787.field_1724.method_7353(class_2561.method_43470("CobbleAuthentic is missing or outdated on the server."), false);
        }
    }

    /**
     * Does nothing before the screen is initialised, while field_22787 is still null.
     */
    private void rebuildWidgets() {
        if (field_22787 == null) {
            return;
        }
        // Clearing first matters, because without it every rebuild would add a second copy of each
        // button.
        method_37067();
        method_25426();
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            // A null parent closes the screen outright.
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps a single-player game from pausing while the screen is open.
        return false;
    }

    /**
     * Both are overridden empty, so these background steps draw nothing, and the panel fills below
     * form the backdrop.
     */
    @Override
    protected void method_57734(float delta) {
    }

    @Override
    protected void method_57735(class_332 context) {
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        int left = (field_22789 - PANEL_WIDTH) / 2;
        int top = (field_22790 - PANEL_HEIGHT) / 2;
        // Two fills are drawn: an outer frame, then a panel inset by 2 pixels on each side. Both
        // colours are slightly translucent ARGB with alpha 0xF0.
        context.method_25294(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xF0051427);
        context.method_25294(left + 2, top + 2, left + PANEL_WIDTH - 2, top + PANEL_HEIGHT - 2, 0xF009213B);
        context.method_27534(field_22793, field_22785, left + PANEL_WIDTH / 2, top + 8, 0xFFFFFFFF);

        String mode = text(latestState, "mode");
        // Built in every mode, though registration ignores it. A rank "A" and a category "B" give
        // "A B Contest".
        String contest = text(latestState, "rank") + " " + text(latestState, "category") + " Contest";
        if ("registration".equals(mode)) {
            renderRegistration(context, left, top);
        } else if ("lobby".equals(mode)) {
            drawLine(context, contest + " - Lobby", left + 10, top + 22, 0xFF9FDCFF);
            drawLine(context, "Entrants " + number(latestState, "count") + " / " + number(latestState, "max"), left + 10, top + 40, 0xFFFFE59A);
            drawList(context, array(latestState, "entrants"), left + 10, top + 54);
        } else if ("performance".equals(mode)) {
            drawLine(context, contest + " - Round " + number(latestState, "round") + " / " + number(latestState, "rounds"), left + 10, top + 22, 0xFF9FDCFF);
            drawLine(context, text(latestState, "pokemon") + "  Condition " + number(latestState, "condition")
                    + "  Appeal " + number(latestState, "appeal"), left + 10, top + 40, 0xFFFFE59A);
            drawLine(context, "Contestants", left + 230, top + 60, 0xFF9FDCFF);
            drawList(context, array(latestState, "contestants"), left + 230, top + 74);
        } else if ("results".equals(mode)) {
            renderResults(context, left, top, contest);
        }
        // Drawn in the same spot in every mode, and a missing message draws an empty line.
        drawLine(context, text(latestState, "message"), left + 10, top + 204, 0xFFC8F7C5);

        // Called last so the buttons are drawn over the panel.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void renderRegistration(class_332 context, int left, int top) {
        drawLine(context, "Registration", left + 10, top + 22, 0xFF9FDCFF);
        if (latestState.has("lobbyCategory")) {
            drawLine(context, "Open: " + text(latestState, "lobbyRank") + " " + text(latestState, "lobbyCategory")
                    + " Contest, " + number(latestState, "lobbyCount") + " entered", left + 150, top + 22, 0xFFFFE59A);
        }
        for (JsonElement element : array(latestState, "party")) {
            JsonObject pokemon = element.getAsJsonObject();
            // Only the selected Pokémon's details are drawn, so with none chosen this side stays
            // blank.
            if (!text(pokemon, "uuid").equals(selectedPokemon)) {
                continue;
            }
            drawLine(context, text(pokemon, "name") + " Lv." + number(pokemon, "level"), left + 150, top + 88, 0xFFFFFFFF);
            drawLine(context, "Cool " + number(pokemon, "cool") + "  Beauty " + number(pokemon, "beauty")
                    + "  Cute " + number(pokemon, "cute"), left + 150, top + 102, 0xFFE6F4FF);
            drawLine(context, "Smart " + number(pokemon, "smart") + "  Tough " + number(pokemon, "tough"),
                    left + 150, top + 114, 0xFFE6F4FF);
            drawLine(context, "Sheen " + number(pokemon, "sheen") + " / 255  Ribbons " + array(pokemon, "ribbons").size(),
                    left + 150, top + 126, 0xFFE6F4FF);
            drawLine(context, "Moves", left + 150, top + 142, 0xFF9FDCFF);
            drawList(context, array(pokemon, "moves"), left + 150, top + 154);
        }
    }

    private void renderResults(class_332 context, int left, int top, String contest) {
        drawLine(context, contest + " - Results", left + 10, top + 22, 0xFF9FDCFF);
        drawLine(context, "You placed #" + number(latestState, "place"), left + 10, top + 40, 0xFFFFE59A);
        // Standings rows are 12 apart, and the moves list starts 8 below the last one. With three
        // rows it starts at top + 58 + 36 + 8 = top + 102.
        int y = top + 58;
        for (JsonElement element : array(latestState, "standings")) {
            JsonObject row = element.getAsJsonObject();
            drawLine(context, number(row, "place") + ". " + text(row, "trainer") + " & " + text(row, "pokemon")
                    + "  " + number(row, "condition") + " + " + number(row, "appeal") + " = " + number(row, "total"),
                    left + 10, y, 0xFFE6F4FF);
            y += 12;
        }
        drawList(context, array(latestState, "moves"), left + 10, y + 8);
    }

    private void drawList(class_332 context, JsonArray values, int x, int y) {
        // Each entry must be a JSON primitive, or getAsString throws, and lines are 11 apart.
        for (JsonElement value : values) {
            drawLine(context, value.getAsString(), x, y, 0xFFE6F4FF);
            y += 11;
        }
    }

    private void drawLine(class_332 context, String value, int x, int y, int color) {
        context.method_27535(field_22793, class_2561.method_43470(value), x, y, color);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    /**
     * A missing or non-primitive value gives 0, while a primitive that is not a number throws.
     */
    private static int number(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsInt() : 0;
    }

    private static boolean bool(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // Strings go through Gson's boolean parsing, so only "true", in any letter case, counts as
        // true.
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // Returns a new empty array for a missing or non-array value, so loops over it do nothing.
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static String first(JsonArray values) {
        // An empty list gives "", and the first element must be a primitive.
        return values.isEmpty() ? "" : values.get(0).getAsString();
    }
}
