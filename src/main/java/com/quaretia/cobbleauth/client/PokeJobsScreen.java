/*
 * Lets the player pick a job from a seeded job board and a Pokémon from the party and PC, then
 * asks the server to start it; while a job is running it shows the job's progress and a button to
 * claim the Pokémon back. Server state arrives through acceptState and is kept in a static field
 * that every instance shares, so a newly opened screen draws the last known state until the server
 * answers its own request. Widgets are never patched in place: each change clears them and reruns
 * method_25426, which picks the active-job or selection layout from latestState. Job, Pokémon and
 * page selections live in instance fields, so they survive these rebuilds, and method_25393
 * re-checks time-based state on every call.
 */
package com.quaretia.cobbleauth.client;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.gui.CobblemonRenderable;
import com.cobblemon.mod.common.client.gui.ExitButton;
import com.cobblemon.mod.common.client.gui.pc.NavigationButton;
import com.cobblemon.mod.common.client.storage.ClientBox;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.JobDefinition;
import com.quaretia.cobbleauth.JobOffer;
import com.quaretia.cobbleauth.network.JobActionPayload;
import com.quaretia.cobbleauth.network.JobStatePayload;
import com.quaretia.cobbleauth.network.StartJobPayload;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class PokeJobsScreen extends class_437 implements CobblemonRenderable {
    private static final int PANEL_WIDTH = 420;
    private static final int PANEL_HEIGHT = 248;
    private static final int PC_TEXTURE_WIDTH = 349;
    private static final int PC_TEXTURE_HEIGHT = 205;
    private static final int PAGE_SIZE = 6;
    private static final int JOB_BOARD_BACKGROUND = 0xFF555555;
    private static final class_2960 PC_BASE = class_2960.method_60655("cobblemon", "textures/gui/pc/pc_base.png");

    /**
     * Shared by all instances and kept after the screen closes; it starts as an inactive
     * placeholder so the selection layout can be built and drawn before any server reply arrives.
     */
    private static JobStatePayload latestState = JobStatePayload.inactive("");

    private final class_437 parent;
    private final ClientPC pc;
    private final ClientParty party;
    private final List<PokemonEntry> pokemonEntries = new ArrayList<>();
    /**
     * selectedJob, selectedPokemon and page are kept across rebuilds because rebuildWidgets only
     * clears widgets and reruns method_25426, which re-validates them against the current board
     * and entry list.
     */
    private JobOffer selectedJob;
    private PokemonEntry selectedPokemon;
    private int page;
    /**
     * Holds the boardRefreshAt value that last triggered a request. Long.MIN_VALUE can never
     * match, because a refresh is only sent when refreshAt > 0.
     */
    private long requestedBoardRefreshAt = Long.MIN_VALUE;
    /**
     * Set once per instance, so rebuilds do not send repeat requests but every newly created
     * screen asks for fresh state.
     */
    private boolean requestedInitialState;
    /**
     * Only set in the active-job layout and reset to null on every rebuild, so method_25393
     * touches it only while that layout is shown.
     */
    private PcTextButton returnButton;

    public PokeJobsScreen(class_437 parent, ClientPC pc, ClientParty party) {
        super(class_2561.method_43470("Poké Jobs"));
        this.parent = parent;
        this.pc = pc;
        this.party = party;
    }

    /**
     * Always stores the payload, but rebuilds widgets only when the client's field_1755 holds a
     * PokeJobsScreen. Otherwise the next screen built simply reads the stored state.
     */
    public static void acceptState(JobStatePayload payload) {
        latestState = payload;
        if (class_310.method_1551().field_1755 instanceof PokeJobsScreen screen) {
            screen.rebuildWidgets();
        }
    }

    @Override
    protected void method_25426() {
        refreshPokemonEntries();
        // Centres the 420x248 panel. For example, a width of 854 gives left = (854 - 420) / 2 =
        // 217, and every widget offset below is relative to it.
        int left = (field_22789 - PANEL_WIDTH) / 2;
        int top = (field_22790 - PANEL_HEIGHT) / 2;
        method_37063(new ExitButton(left + 385, top + 224, button -> method_25419()));
        // The request goes out before the layout is chosen, so this first build uses the cached
        // state; the reply then rebuilds the screen through acceptState.
        if (!requestedInitialState) {
            requestedInitialState = true;
            requestState();
        }

        if (latestState.active()) {
            initActiveJobWidgets(left, top);
        } else {
            initSelectionWidgets(left, top);
        }
    }

    private void initActiveJobWidgets(int left, int top) {
        method_37063(new PcTextButton(left + 329, top + 168, 82, 20,
                class_2561.method_43470("Refresh"), this::requestState));
        returnButton = new PcTextButton(left + 329, top + 192, 82, 20,
                class_2561.method_43470("Return Pokémon"), () -> sendAction("claim"));
        // Enabled once the current epoch second reaches doneAt. Because this code runs only on
        // rebuild, method_25393 keeps updating the flag as time passes.
        returnButton.field_22763 = Instant.now().getEpochSecond() >= latestState.doneAt();
        method_37063(returnButton);
    }

    private void initSelectionWidgets(int left, int top) {
        // The board is derived only from the seed. The held selection is looked up again by id, so
        // its offer matches the current seed, and it is dropped when that job is no longer on the
        // board.
        List<JobDefinition> boardDefinitions = JobDefinition.boardJobs(latestState.boardSeed());
        if (selectedJob != null) {
            JobDefinition refreshedDefinition = boardDefinitions.stream()
                    .filter(definition -> definition.id().equals(selectedJob.id()))
                    .findFirst()
                    .orElse(null);
            selectedJob = refreshedDefinition == null ? null : refreshedDefinition.createOffer(latestState.boardSeed());
        }
        // A job the state reports as completed cannot stay selected, which also keeps the start
        // button disabled for it.
        if (selectedJob != null && latestState.isJobCompleted(selectedJob.id())) {
            selectedJob = null;
        }

        int jobX = left + 6;
        int jobY = top + 38;
        for (JobDefinition definition : boardDefinitions) {
            JobOffer job = definition.createOffer(latestState.boardSeed());
            boolean completed = latestState.isJobCompleted(job.id());
            boolean chosen = selectedJob != null && selectedJob.id().equals(job.id());
            // Points selectedJob at the same offer instance that backs this button, so the details
            // panel and the start request use identical data.
            if (chosen) {
                selectedJob = job;
            }
            PcTextButton button = new PcTextButton(jobX, jobY, 84, 18, class_2561.method_43470(completed ? "✓ " + job.displayName() : job.displayName()),
                    () -> {
                        selectedJob = job;
                        rebuildWidgets();
                    }).setChosen(chosen);
            // The chosen job's button is disabled, so clicking it again does nothing, and
            // completed jobs, shown with a check mark, cannot be picked at all.
            button.field_22763 = !chosen && !completed;
            method_37063(button);
            jobY += 22;
        }

        // Ceiling division with a floor of one page. For example, 13 entries give (13 + 5) / 6 = 3
        // pages, and 0 entries still give 1 page.
        int totalPages = Math.max(1, (pokemonEntries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps page when the entry list has shrunk. For example, page 2 with only 6 entries (1
        // page) becomes page 0.
        page = Math.max(0, Math.min(page, totalPages - 1));
        int start = page * PAGE_SIZE;
        // For example, page 2 with 13 entries gives start 12 and end min(18, 13) = 13, so only one
        // button is shown.
        int end = Math.min(start + PAGE_SIZE, pokemonEntries.size());
        int pokemonX = left + 103;
        int pokemonY = top + 38;
        for (int index = start; index < end; index++) {
            PokemonEntry entry = pokemonEntries.get(index);
            // Matches by uuid because entries are rebuilt on every init, so the held record and
            // the fresh one are different objects.
            boolean selected = selectedPokemon != null && selectedPokemon.uuid.equals(entry.uuid);
            PcTextButton button = new PcTextButton(pokemonX, pokemonY, 212, 20, class_2561.method_43470(entry.buttonText()),
                    () -> {
                        selectedPokemon = entry;
                        rebuildWidgets();
                    }).setChosen(selected);
            button.field_22763 = !selected;
            method_37063(button);
            pokemonY += 23;
        }

        NavigationButton previous = new NavigationButton(left + 108, top + 181, false,
                button -> {
                    page--;
                    rebuildWidgets();
                });
        // Arrows are enabled only inside the valid page range, so the page-- and page++ lambdas
        // cannot move past either end before the next clamp.
        previous.field_22763 = page > 0;
        method_37063(previous);

        NavigationButton next = new NavigationButton(left + 292, top + 181, true,
                button -> {
                    page++;
                    rebuildWidgets();
                });
        next.field_22763 = page + 1 < totalPages;
        method_37063(next);

        PcTextButton startButton = new PcTextButton(left + 329, top + 192, 82, 20,
                class_2561.method_43470("Start Poké Job"),
                () -> {
                    // The click re-checks both selections. The board seed is sent along with the
                    // job id and Pokémon uuid so the request names the board the player was
                    // looking at.
                    if (selectedJob != null && selectedPokemon != null) {
                        if (ClientPlayNetworking.canSend(StartJobPayload.ID)) {
                            ClientPlayNetworking.send(new StartJobPayload(selectedJob.id(), selectedPokemon.uuid, latestState.boardSeed()));
                        } else if (field_22787 != null && field_22787.field_1724 != null) {
                            field_22787.field_1724.method_7353(class_2561.method_43470("CobbleAuthentic is missing or outdated on the server."), false);
                        }
                    }
                });
        // Enabled only when a job and a Pokémon are both chosen, the job is not completed, and
        // acceptsLevel allows the Pokémon's level.
        startButton.field_22763 = selectedJob != null
                && selectedPokemon != null
                && !latestState.isJobCompleted(selectedJob.id())
                && selectedJob.acceptsLevel(selectedPokemon.level);
        method_37063(startButton);
    }

    @Override
    public void method_25393() {
        super.method_25393();
        long now = Instant.now().getEpochSecond();
        if (returnButton != null) {
            returnButton.field_22763 = now >= latestState.doneAt();
        }

        // Ask the server for a new board once the current one has expired, only once per refresh time
        long refreshAt = latestState.boardRefreshAt();
        // Skipped while a job is active. Once refreshAt has passed, the request is sent only if
        // this exact refresh time has not already triggered one; a reply with a new boardRefreshAt
        // allows the next request.
        if (!latestState.active() && refreshAt > 0L && now >= refreshAt && requestedBoardRefreshAt != refreshAt) {
            requestedBoardRefreshAt = refreshAt;
            // Cleared because the held job may not be on the next board. The board itself is
            // rebuilt only when acceptState receives the reply.
            selectedJob = null;
            requestState();
        }
    }

    private void requestState() {
        sendAction("request");
    }

    /**
     * The two action strings sent from this screen are "request" and "claim". When the payload
     * cannot be sent, the player is told in chat instead, provided field_22787 and its player are
     * present.
     */
    private void sendAction(String action) {
        if (ClientPlayNetworking.canSend(JobActionPayload.ID)) {
            ClientPlayNetworking.send(new JobActionPayload(action));
        } else if (field_22787 != null && field_22787.field_1724 != null) {
            field_22787.field_1724.method_7353(class_2561.method_43470("CobbleAuthentic is missing or outdated on the server."), false);
        }
    }

    /**
     * Party slots are listed first, then boxes in order. Labels count from 1 and show only the
     * party or box number, and empty slots are skipped. A selected Pokémon whose uuid no longer
     * appears is deselected.
     */
    private void refreshPokemonEntries() {
        pokemonEntries.clear();
        List<Pokemon> partySlots = party.getSlots();
        for (int slot = 0; slot < partySlots.size(); slot++) {
            Pokemon pokemon = partySlots.get(slot);
            if (pokemon != null) {
                pokemonEntries.add(PokemonEntry.of(pokemon, "Party " + (slot + 1)));
            }
        }
        List<ClientBox> boxes = pc.getBoxes();
        for (int boxIndex = 0; boxIndex < boxes.size(); boxIndex++) {
            List<Pokemon> slots = boxes.get(boxIndex).getSlots();
            for (int slot = 0; slot < slots.size(); slot++) {
                Pokemon pokemon = slots.get(slot);
                if (pokemon != null) {
                    pokemonEntries.add(PokemonEntry.of(pokemon, "Box " + (boxIndex + 1)));
                }
            }
        }
        if (selectedPokemon != null) {
            boolean stillPresent = pokemonEntries.stream().anyMatch(entry -> entry.uuid.equals(selectedPokemon.uuid));
            if (!stillPresent) {
                selectedPokemon = null;
            }
        }
    }

    /**
     * Does nothing while field_22787 is null. returnButton is cleared first so method_25393 never
     * updates a button that has just been removed.
     */
    private void rebuildWidgets() {
        if (field_22787 == null) {
            return;
        }
        returnButton = null;
        method_37067();
        method_25426();
    }

    /**
     * Both overrides are empty; all of this screen's drawing is done in method_25394.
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
        // The board backdrop is filled before the PC texture, which is stretched from its 349x205
        // source size to the 420x248 panel.
        context.method_25294(left + 2, top + 18, left + 97, top + 218, JOB_BOARD_BACKGROUND);
        context.method_25293(PC_BASE, left, top, PANEL_WIDTH, PANEL_HEIGHT, 0.0F, 0.0F, PC_TEXTURE_WIDTH, PC_TEXTURE_HEIGHT, PC_TEXTURE_WIDTH, PC_TEXTURE_HEIGHT);
        drawScaledCenteredText(context, field_22785, left + 210, top + 12, 0.9F, 0xFFFFFFFF);
        if (latestState.active()) {
            renderActiveJob(context, left, top);
        } else {
            renderSelection(context, left, top);
        }
        // Called last so the widgets are drawn over the panel and its text.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void renderSelection(class_332 context, int left, int top) {
        drawScaledCenteredText(context, class_2561.method_43470("Your Job Board"), left + 48, top + 24, 0.65F, 0xFFFFE38A);
        drawScaledCenteredText(context, class_2561.method_43470("Choose a Pokémon"), left + 210, top + 24, 0.75F, 0xFF8FD3FF);
        drawScaledCenteredText(context, class_2561.method_43470("Job Details"), left + 370, top + 24, 0.65F, 0xFFFFFFFF);

        int detailsY = top + 42;
        if (selectedJob != null) {
            // Each call returns the y just below its last line, so the detail sections stack no
            // matter how many lines each one wraps to.
            detailsY = drawWrappedScaledText(context, selectedJob.displayName(), left + 331, detailsY, 78, 0.62F, 0xFFFFE38A, 10);
            detailsY += 4;
            detailsY = drawWrappedScaledText(context, "Category: " + selectedJob.category(), left + 331, detailsY, 78, 0.62F, 0xFF8FD3FF, 10);
            detailsY = drawWrappedScaledText(context, selectedJob.description(), left + 331, detailsY, 78, 0.52F, 0xFFB7C2CC, 8);
            detailsY += 2;
            detailsY = drawWrappedScaledText(context, "Difficulty: " + selectedJob.difficulty().displayName(), left + 331, detailsY, 78, 0.62F, 0xFFFFCC80, 10);
            detailsY = drawWrappedScaledText(context, "Required level: " + selectedJob.requiredLevel() + "+", left + 331, detailsY, 78, 0.62F, 0xFFFF8A80, 10);
            detailsY = drawWrappedScaledText(context, "Preferred: " + selectedJob.preferredType(), left + 331, detailsY, 78, 0.62F, 0xFF8FD3FF, 10);
            detailsY = drawWrappedScaledText(context, "Duration: " + selectedJob.durationText(), left + 331, detailsY + 2, 78, 0.62F, 0xFFD6E5F3, 10);
            detailsY = drawWrappedScaledText(context, "Rewards: " + selectedJob.rewardSummary(), left + 331, detailsY + 2, 78, 0.56F, 0xFFB9F6CA, 9);
        } else {
            detailsY = drawWrappedScaledText(context, "Select a job title to view its category, requirements, and rewards.", left + 331, detailsY, 78, 0.62F, 0xFFB7C2CC, 10);
        }

        if (selectedPokemon != null) {
            // Counts as eligible when no job is chosen; the status text is then empty and the line
            // is drawn in green.
            boolean eligible = selectedJob == null || selectedJob.acceptsLevel(selectedPokemon.level);
            String status = selectedJob == null ? "" : eligible ? "  Eligible" : "  Level too low";
            // Kept at least at top + 128 so a short detail block does not pull the Pokémon line up
            // into the upper part of the column.
            drawWrappedScaledText(context, selectedPokemon.name + " Lv." + selectedPokemon.level + "  " + selectedPokemon.types + status,
                    left + 331, Math.max(detailsY + 8, top + 128), 78, 0.62F, eligible ? 0xFFB9F6CA : 0xFFFF8A80, 10);
        }

        // Clamped at zero, so after expiry the timer reads 00:00:00 until the server sends a board
        // with a new refresh time.
        long boardRemaining = Math.max(0L, latestState.boardRefreshAt() - Instant.now().getEpochSecond());
        drawScaledCenteredText(context, class_2561.method_43470(JobDefinition.boardJobCount() + " jobs selected from " + JobDefinition.count()),
                left + 48, top + 181, 0.50F, 0xFFD6E5F3);
        drawScaledCenteredText(context, class_2561.method_43470("Refresh " + formatDuration(boardRemaining)),
                left + 48, top + 193, 0.55F, 0xFFB7C2CC);
        int totalPages = Math.max(1, (pokemonEntries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        drawScaledCenteredText(context, class_2561.method_43470("Box list " + (page + 1) + "/" + totalPages), left + 210, top + 186, 0.65F, 0xFFD6E5F3);
        if (!latestState.message().isBlank()) {
            drawScaledCenteredText(context, class_2561.method_43470(latestState.message()), left + 210, top + 224, 0.65F, 0xFFFFCC80);
        }
    }

    private void renderActiveJob(class_332 context, int left, int top) {
        long remaining = Math.max(0L, latestState.doneAt() - Instant.now().getEpochSecond());
        // Complete exactly when doneAt has been reached or passed, the same test that enables the
        // return button.
        boolean complete = remaining == 0L;
        // byId can give null for an id this client does not know, and the category then shows as
        // "Unknown".
        JobDefinition activeDefinition = JobDefinition.byId(latestState.jobId());
        String activeCategory = activeDefinition == null ? "Unknown" : activeDefinition.category();
        drawScaledCenteredText(context, class_2561.method_43470("Pokémon at Work"), left + 210, top + 31, 0.85F, 0xFFFFE38A);
        drawScaledCenteredText(context, class_2561.method_43470(latestState.jobDisplayName()), left + 210, top + 62, 0.90F, 0xFFFFFFFF);
        drawScaledCenteredText(context, class_2561.method_43470("Category: " + activeCategory), left + 210, top + 86, 0.72F, 0xFF8FD3FF);
        drawScaledCenteredText(context, class_2561.method_43470(latestState.pokemonName() + "  •  Level " + latestState.pokemonLevel()),
                left + 210, top + 104, 0.80F, 0xFFFFFFFF);
        drawScaledCenteredText(context, class_2561.method_43470("Preferred type: " + latestState.preferredType()),
                left + 210, top + 126, 0.75F, 0xFF8FD3FF);
        drawScaledCenteredText(context, class_2561.method_43470(latestState.preferredTypeMatched() ? "Preferred-type bonus: ACTIVE" : "Preferred-type bonus: not active"),
                left + 210, top + 146, 0.70F, latestState.preferredTypeMatched() ? 0xFFB9F6CA : 0xFFB0BEC5);
        drawScaledCenteredText(context, class_2561.method_43470(complete ? "Job complete — ready to return" : "Returns in " + formatDuration(remaining)),
                left + 210, top + 166, 0.80F, complete ? 0xFFB9F6CA : 0xFFFFD180);
        drawScaledCenteredText(context, class_2561.method_43470("The assigned Pokémon cannot be used or moved until it returns."), left + 210, top + 188, 0.65F, 0xFFD6E5F3);

        int sideY = top + 45;
        sideY = drawWrappedScaledText(context, "Difficulty: " + latestState.difficulty(), left + 331, sideY, 78, 0.62F, 0xFFFFCC80, 10);
        // Optional details are drawn only when present: the level only when positive, the length
        // only when positive, and the rewards only when non-blank.
        if (latestState.requiredLevel() > 0) {
            sideY = drawWrappedScaledText(context, "Required level: " + latestState.requiredLevel() + "+", left + 331, sideY + 2, 78, 0.62F, 0xFFFF8A80, 10);
        }
        sideY = drawWrappedScaledText(context, "Type rarity: " + latestState.typeRarity(), left + 331, sideY + 2, 78, 0.62F, 0xFFD8B4FE, 10);
        if (latestState.durationSeconds() > 0) {
            sideY = drawWrappedScaledText(context, "Job length: " + formatJobLength(latestState.durationSeconds()), left + 331, sideY + 2, 78, 0.62F, 0xFF8FD3FF, 10);
        }
        if (!latestState.rewardSummary().isBlank()) {
            sideY = drawWrappedScaledText(context, "Rewards: " + latestState.rewardSummary(), left + 331, sideY + 3, 78, 0.56F, 0xFFB9F6CA, 9);
        }
        if (!latestState.message().isBlank()) {
            drawScaledCenteredText(context, class_2561.method_43470(latestState.message()), left + 210, top + 217, 0.65F, 0xFFFFCC80);
        }
    }

    /**
     * The matrix is pushed, translated, scaled and popped, so the text is placed in unscaled
     * screen coordinates and the scale does not leak into later draws.
     */
    private void drawScaledCenteredText(class_332 context, class_2561 text, int centerX, int y, float scale, int color) {
        context.method_51448().method_22903();
        context.method_51448().method_46416(centerX, y, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_27534(field_22793, text, 0, 0, color);
        context.method_51448().method_22909();
    }

    private int drawWrappedScaledText(class_332 context, String text, int x, int y, int width, float scale, int color, int lineHeight) {
        // Wrap against the unscaled width so the scaled lines fit into the given width
        List<String> lines = wrapByPixelWidth(text, Math.max(10, (int) (width / scale)));
        int currentY = y;
        for (String line : lines) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(x, currentY, 0.0F);
            context.method_51448().method_22905(scale, scale, 1.0F);
            context.method_27535(field_22793, class_2561.method_43470(line), 0, 0, color);
            context.method_51448().method_22909();
            currentY += lineHeight;
        }
        return currentY;
    }

    /**
     * Greedy word wrap: a word moves to a new line only when the current line is non-empty and
     * adding the word would exceed maxWidth. A single word wider than maxWidth therefore stays
     * whole on its own line.
     */
    private List<String> wrapByPixelWidth(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split("\\s+")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && field_22793.method_1727(candidate) > maxWidth) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        if (!line.isEmpty()) {
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 01:02:05, and hours
     * simply grow past two digits.
     */
    private static String formatDuration(long seconds) {
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long remainingSeconds = seconds % 60L;
        return String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    private static String formatJobLength(int seconds) {
        // Rounds down to whole minutes with a minimum of one. For example, 30 s gives "1 min",
        // 3600 gives "1 hour", 5400 gives "1 hr 30 min" and 7200 gives "2 hours".
        int totalMinutes = Math.max(1, seconds / 60);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if (hours == 0) {
            return minutes + " min";
        }
        if (minutes == 0) {
            return hours + (hours == 1 ? " hour" : " hours");
        }
        return hours + " hr " + minutes + " min";
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * A snapshot of one Pokémon for the list, taken when entries are refreshed; location is only
     * the "Party n" or "Box n" label.
     */
    private record PokemonEntry(UUID uuid, String name, int level, String types, String location) {
        private static PokemonEntry of(Pokemon pokemon, String location) {
            StringBuilder typeNames = new StringBuilder();
            // Species types are joined with '/'; for example, two types give "First/Second".
            for (ElementalType type : pokemon.getSpecies().getTypes()) {
                if (!typeNames.isEmpty()) {
                    typeNames.append('/');
                }
                typeNames.append(type.getName());
            }
            return new PokemonEntry(pokemon.getUuid(), pokemon.getDisplayName(false).getString(), pokemon.getLevel(), typeNames.toString(), location);
        }

        private String buttonText() {
            return name + " Lv." + level + " — " + location;
        }
    }
}
