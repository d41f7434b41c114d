/*
 * Shows a centered panel that says which starter the player and the rival took, and asks for a
 * rival name. The name is normalized, checked with RivalSystem.hasTwoLettersOrDigits and sent to
 * the server as a SetRivalNamePayload. The setup override builds the text field and the confirm
 * button. Every text change runs updateValidation, which sets the button's field_22763 flag and
 * the red message drawn under the panel. submit repeats the check before sending, and it clears
 * the screen through field_22787 only after a send.
 */
package com.quaretia.cobbleauth.client;

import com.quaretia.cobbleauth.RivalSystem;
import com.quaretia.cobbleauth.network.SetRivalNamePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class RivalNameScreen extends class_437 {
    private static final int PANEL_WIDTH = 300;
    /**
     * Both setup and rendering center the panel with these sizes, so the widgets and the drawn
     * panel line up. For example, a width of 854 gives panelX (854 - 300) / 2 = 277.
     */
    private static final int PANEL_HEIGHT = 154;

    private final String playerStarterName;
    private final String rivalStarterName;
    private class_342 nameField;
    private class_4185 confirmButton;
    /**
     * An empty message draws nothing, because rendering skips blank text.
     */
    private String validationMessage = "";

    public RivalNameScreen(String playerStarterName, String rivalStarterName) {
        super(class_2561.method_43470("Name Your Rival"));
        this.playerStarterName = playerStarterName;
        this.rivalStarterName = rivalStarterName;
    }

    @Override
    protected void method_25426() {
        int panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        int panelY = (this.field_22790 - PANEL_HEIGHT) / 2;

        this.nameField = new class_342(
                this.field_22793,
                panelX + 28,
                panelY + 67,
                244,
                20,
                class_2561.method_43470("Rival name")
        );
        // This limit matches the 24-character cap in normalize.
        this.nameField.method_1880(24);
        this.nameField.method_47404(class_2561.method_43470("Enter a rival name"));
        // The callback ignores the new text it is handed; updateValidation reads the field again
        // and normalizes it.
        this.nameField.method_1863(ignored -> this.updateValidation());
        this.method_37063(this.nameField);

        this.confirmButton = class_4185.method_46430(class_2561.method_43470("Choose Rival Name"), button -> this.submit())
                .method_46434(panelX + 74, panelY + 105, 152, 20)
                .method_46431();
        this.method_37063(this.confirmButton);
        this.method_48265(this.nameField);
        // Runs once so the button state and message match the starting text before any typing.
        this.updateValidation();
    }

    private void updateValidation() {
        // The change listener is attached before confirmButton is assigned, so a change fired in
        // between must not touch a null button.
        if (this.nameField == null || this.confirmButton == null) {
            return;
        }

        String normalizedName = normalize(this.nameField.method_1882());
        // Validity is judged on the letters and digits of the normalized text, so input made only
        // of spaces, hyphens, apostrophes or symbols fails. For example, "a  b" becomes "a b",
        // which has two letters and passes.
        boolean valid = RivalSystem.hasTwoLettersOrDigits(normalizedName);
        this.confirmButton.field_22763 = valid;
        this.validationMessage = valid ? "" : "Use at least 2 letters or numbers.";
    }

    private void submit() {
        // A null field counts as empty input, which then fails the same letter-or-digit check.
        String normalizedName = normalize(this.nameField == null ? "" : this.nameField.method_1882());
        if (!RivalSystem.hasTwoLettersOrDigits(normalizedName)) {
            this.validationMessage = "Use at least 2 letters or numbers.";
            return;
        }

        // If the server has no handler for the payload ID, the screen stays open and shows the
        // server message instead.
        if (ClientPlayNetworking.canSend(SetRivalNamePayload.ID)) {
            ClientPlayNetworking.send(new SetRivalNamePayload(normalizedName));
            if (this.field_22787 != null) {
                this.field_22787.method_1507(null);
            }
        } else {
            this.validationMessage = "CobbleAuthentic is missing or outdated on the server.";
        }
    }

    /**
     * Keeps only letters, digits, apostrophes, hyphens and spaces. It drops leading spaces,
     * collapses runs of spaces and stops at 24 output characters. For example, "  Gary!!  Oak "
     * gives "Gary", then one space, then "Oak", then a trailing space that trim removes, so the
     * result is "Gary Oak".
     */
    private static String normalize(String raw) {
        if (raw == null) {
            return "";
        }

        StringBuilder normalized = new StringBuilder();
        boolean lastWasSpace = false;
        // The cap counts output characters, not input. A result that reaches 24 characters with a
        // trailing space loses that space to trim and ends at 23.
        for (int index = 0; index < raw.length() && normalized.length() < 24; index++) {
            char character = raw.charAt(index);
            boolean validCharacter = Character.isLetterOrDigit(character) || character == '\'' || character == '-' || character == ' ';
            if (!validCharacter) {
                continue;
            }

            if (character == ' ') {
                // Dropped symbols do not reset lastWasSpace, so "a ! b" still yields "a b".
                if (lastWasSpace || normalized.isEmpty()) {
                    continue;
                }
                lastWasSpace = true;
            } else {
                lastWasSpace = false;
            }

            normalized.append(character);
        }

        return normalized.toString().trim();
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25419() {
        // The rival naming decision is mandatory and cannot be skipped.
    }

    @Override
    protected void method_57735(class_332 context) {
        // Covers the whole screen with a partly transparent dark fill that sits behind the panel.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        this.method_25420(context, mouseX, mouseY, deltaTicks);

        int panelX = (this.field_22789 - PANEL_WIDTH) / 2;
        int panelY = (this.field_22790 - PANEL_HEIGHT) / 2;
        // Draws an outer gray rectangle, then a lighter fill inset by 2 pixels, then a pale
        // outline on the panel edge.
        context.method_25294(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF4A4A4A);
        context.method_25294(panelX + 2, panelY + 2, panelX + PANEL_WIDTH - 2, panelY + PANEL_HEIGHT - 2, 0xFF666666);
        context.method_49601(panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, 0xFFE3E3E3);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, panelY + 13, 0xFFFFFFFF);
        context.method_27534(
                this.field_22793,
                class_2561.method_43470("You chose " + this.playerStarterName + "."),
                this.field_22789 / 2,
                panelY + 33,
                0xFFD8EFFF
        );
        context.method_27534(
                this.field_22793,
                class_2561.method_43470("Your rival chose " + this.rivalStarterName + " for the type advantage."),
                this.field_22789 / 2,
                panelY + 46,
                0xFFFFD27F
        );

        if (!this.validationMessage.isBlank()) {
            context.method_27534(
                    this.field_22793,
                    class_2561.method_43470(this.validationMessage),
                    this.field_22789 / 2,
                    panelY + 132,
                    0xFFFF8A80
            );
        }

        // Called last, so whatever super draws lands on top of the panel and the text.
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }
}
