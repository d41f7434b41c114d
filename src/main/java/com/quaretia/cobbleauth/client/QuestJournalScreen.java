/*
 * Client-side quest journal that shows the most recent quest snapshot received as JSON and sends
 * "refresh" requests back through ClientPlayNetworking. The screen has three columns: chapter
 * tabs, a paged list of quest cards for the chosen chapter, and a paged detail view for the
 * selected quest. Each click changes one of the instance fields for the current view, then calls
 * rebuildWidgets, which clears the widgets and reruns method_25426. That rerun clamps every page
 * index and selects a quest again. Each frame, rendering rebuilds the filtered list and the detail
 * pages from the shared static snapshot, so new state appears without keeping any cached layout.
 */
package com.quaretia.cobbleauth.client;

import com.quaretia.cobbleauth.QuestSnapshot;
import com.quaretia.cobbleauth.network.QuestActionPayload;
import com.quaretia.cobbleauth.network.QuestStatePayload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_457;
import net.minecraft.class_7923;

/**
 * All positions are offsets from a fixed 680×360 panel centred in the window, so changing
 * PANEL_WIDTH or PANEL_HEIGHT moves everything but does not rescale the hard-coded column offsets.
 */
public final class QuestJournalScreen extends class_437 {
    /**
     * One shared parser is used by the static acceptState, so no screen instance is needed to
     * receive state.
     */
    private static final Gson GSON = new GsonBuilder().create();

    private static final int PANEL_WIDTH = 680;
    private static final int PANEL_HEIGHT = 360;

    /**
     * Quest cards per list page; each card is 35 pixels tall on a 39-pixel step, so 6 cards fill
     * the middle column above the navigation row.
     */
    private static final int PAGE_SIZE = 6;
    private static final int CATEGORY_PAGE_SIZE = 10;

    private static final int DETAIL_TEXT_WIDTH = 266;
    /**
     * DETAIL_TEXT_WIDTH is measured in font pixels by wrap, not in characters;
     * DETAIL_LINES_PER_PAGE caps the body lines of one detail page.
     */
    private static final int DETAIL_LINES_PER_PAGE = 11;

    /**
     * Tab order and the category strings that quest.category must equal exactly for filteredQuests
     * to show a quest; "Nether Star" is deliberately absent and gets its own button.
     */
    private static final List<String> CATEGORIES = List.of(
        "Overview",
        "Leather",
        "Chainmail",
        "Iron",
        "Gold",
        "Diamond",
        "Netherite",
        "Gym Leaders",
        "Legendary Sites",
        "Extra Structures",
        "Poké Jobs",
        "Rivals",
        "Challenges",
        "ItemFinder",
        "Raid Dens",
        "Helper Battles"
    );

    /**
     * Static so it survives screens being closed and reopened and can be replaced before any
     * journal exists; every instance reads the same snapshot.
     */
    private static QuestSnapshot latestSnapshot = new QuestSnapshot();

    private final class_437 parent;

    /**
     * The view state below is reset in related groups: changing chapter clears list page, detail
     * page and selection, and changing list page clears the detail page and selection.
     */
    private String category = "Overview";
    private String selectedQuestId = "";
    private int categoryPage = 0;
    private int listPage = 0;
    private int detailPage = 0;
    /**
     * Guards the automatic refresh so it is sent once per screen instance, even though
     * method_25426 reruns on every rebuild.
     */
    private boolean requestedInitialState = false;

    public QuestJournalScreen(class_437 parent) {
        super(class_2561.method_43470("CobbleAuthentic Quest Journal"));
        this.parent = parent;
    }

    /**
     * Parses failures and null results into an empty snapshot so later code never sees a null
     * latestSnapshot.
     */
    public static void acceptState(QuestStatePayload payload) {
        QuestSnapshot parsed;
        try {
            parsed = GSON.fromJson(payload.json(), QuestSnapshot.class);
        } catch (Exception ignored) {
            parsed = new QuestSnapshot();
        }
        latestSnapshot = parsed == null ? new QuestSnapshot() : parsed;

        class_310 client = class_310.method_1551();
        // With openScreen set, an open journal is rebuilt in place; otherwise a new journal opens
        // whose parent is whatever screen was current, which can be null.
        if (payload.openScreen()) {
            class_437 current = client.field_1755;
            if (current instanceof QuestJournalScreen screen) {
                screen.rebuildWidgets();
            } else {
                client.method_1507(new QuestJournalScreen(current));
            }
            return;
        }
        // Without openScreen the state is only stored, and an already open journal is rebuilt to
        // show it.
        if (client.field_1755 instanceof QuestJournalScreen screen) {
            screen.rebuildWidgets();
        }
    }

    @Override
    protected void method_25426() {
        // Integer division centres the panel; on a window narrower than 680 pixels left goes
        // negative and the panel is clipped.
        int left = (this.field_22789 - PANEL_WIDTH) / 2;
        int top = (this.field_22790 - PANEL_HEIGHT) / 2;

        if (!requestedInitialState) {
            requestedInitialState = true;
            requestRefresh();
        }

        addCategoryButtons(left, top);

        List<QuestSnapshot.QuestView> filtered = filteredQuests();
        // Ceiling division with at least one page, e.g. 13 quests give (13 + 5) / 6 = 3 pages and
        // 0 quests give 1, so the clamp below always has a valid range.
        int listPages = Math.max(1, (filtered.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamping keeps listPage valid when a new snapshot shrinks the chapter, e.g. listPage 4
        // with 2 pages becomes 1.
        listPage = Math.clamp(listPage, 0, listPages - 1);
        int start = listPage * PAGE_SIZE;
        int end = Math.min(filtered.size(), start + PAGE_SIZE);

        QuestSnapshot.QuestView selectedQuest = selectedQuest(filtered);
        // When the stored id is blank or not in this chapter, the first card of the current page
        // becomes selected and the detail view restarts at page 0; with an empty page nothing is
        // selected.
        if (selectedQuest == null && start < end) {
            selectedQuest = filtered.get(start);
            selectedQuestId = selectedQuest.id;
            detailPage = 0;
        }

        int questX = left + 122;
        int questY = top + 50;
        // Only the slice [start, end) of the filtered list becomes cards; each card's callback
        // captures its own quest so selection survives list reordering by id.
        for (int index = start; index < end; index++) {
            QuestSnapshot.QuestView quest = filtered.get(index);
            boolean selected = quest.id.equals(selectedQuestId);
            method_37063(new QuestCardButton(questX, questY, 240, 35, quest, selected, () -> {
                selectedQuestId = quest.id;
                detailPage = 0;
                rebuildWidgets();
            }));
            questY += 39;
        }

        // Navigation must be added after selection is settled because addDetailNavigation sizes
        // its page count from the selected quest.
        addQuestListNavigation(left, top, listPages);
        addDetailNavigation(left, top, selectedQuest);
        addFooterButtons(left, top);
    }

    private void addCategoryButtons(int left, int top) {
        // With 16 chapters and 10 per page this gives 2 pages: indices 0-9, then 10-15.
        int categoryPages = Math.max(1, (CATEGORIES.size() + CATEGORY_PAGE_SIZE - 1) / CATEGORY_PAGE_SIZE);
        categoryPage = Math.clamp(categoryPage, 0, categoryPages - 1);
        int start = categoryPage * CATEGORY_PAGE_SIZE;
        int end = Math.min(CATEGORIES.size(), start + CATEGORY_PAGE_SIZE);

        int tabX = left + 14;
        int tabY = top + 50;
        for (int index = start; index < end; index++) {
            String tab = CATEGORIES.get(index);
            boolean selected = tab.equals(category);
            PcTextButton tabButton = new PcTextButton(tabX, tabY, 94, 17, class_2561.method_43470(categoryDisplayName(tab)), () -> {
                category = tab;
                listPage = 0;
                detailPage = 0;
                selectedQuestId = "";
                rebuildWidgets();
            }).setChosen(selected);
            // The selected tab gets field_22763 false, so the current chapter's own button cannot
            // fire its reset again.
            tabButton.field_22763 = !selected;
            method_37063(tabButton);
            tabY += 19;
        }

        // The "Nether Star" chapter sits outside the paged tabs, so it stays reachable from either
        // chapter page and shows as "Completionist".
        boolean completionistSelected = "Nether Star".equals(category);
        PcTextButton completionist = new PcTextButton(left + 14, top + 246, 94, 18, class_2561.method_43470(categoryDisplayName("Nether Star")), () -> {
            category = "Nether Star";
            listPage = 0;
            detailPage = 0;
            selectedQuestId = "";
            rebuildWidgets();
        }).setChosen(completionistSelected);
        completionist.field_22763 = !completionistSelected;
        method_37063(completionist);

        // Chapter paging also switches the chapter, so the middle column never keeps a chapter
        // from a page that is no longer shown.
        PcTextButton previous = new PcTextButton(left + 14, top + 286, 44, 18, class_2561.method_43470("< Ch."), () -> {
            categoryPage--;
            selectFirstCategoryOnPage();
            rebuildWidgets();
        });
        // Both arrows set field_22763 from the page bounds, so the decrement and increment in
        // their callbacks stay inside 0 to categoryPages - 1.
        previous.field_22763 = categoryPage > 0;
        method_37063(previous);

        PcTextButton next = new PcTextButton(left + 64, top + 286, 44, 18, class_2561.method_43470("Ch. >"), () -> {
            categoryPage++;
            selectFirstCategoryOnPage();
            rebuildWidgets();
        });
        next.field_22763 = categoryPage + 1 < categoryPages;
        method_37063(next);
    }

    private static String categoryDisplayName(String category) {
        return "Nether Star".equals(category) ? "Completionist" : category;
    }

    /**
     * Picks the first tab on the new page, e.g. categoryPage 1 gives index 10, "Poké Jobs", and
     * clears list, detail and selection state.
     */
    private void selectFirstCategoryOnPage() {
        // The clamp guards against a page index past the list.
        int first = Math.clamp(categoryPage * CATEGORY_PAGE_SIZE, 0, CATEGORIES.size() - 1);
        category = CATEGORIES.get(first);
        listPage = 0;
        detailPage = 0;
        selectedQuestId = "";
    }

    /**
     * Both list buttons clear the selection so method_25426 selects the first card of the newly
     * shown page.
     */
    private void addQuestListNavigation(int left, int top, int pages) {
        PcTextButton previous = new PcTextButton(left + 122, top + 286, 58, 18, class_2561.method_43470("< List"), () -> {
            listPage--;
            detailPage = 0;
            selectedQuestId = "";
            rebuildWidgets();
        });
        previous.field_22763 = listPage > 0;
        method_37063(previous);

        PcTextButton next = new PcTextButton(left + 304, top + 286, 58, 18, class_2561.method_43470("List >"), () -> {
            listPage++;
            detailPage = 0;
            selectedQuestId = "";
            rebuildWidgets();
        });
        next.field_22763 = listPage + 1 < pages;
        method_37063(next);
    }

    /**
     * The detail page count depends on how many wrapped lines the selected quest produces, so it
     * is rebuilt here on every layout rather than stored.
     */
    private void addDetailNavigation(int left, int top, QuestSnapshot.QuestView selectedQuest) {
        List<DetailPage> pages = buildDetailPages(selectedQuest);
        // Math.max keeps the upper bound at least 0 when no quest is selected and buildDetailPages
        // returns an empty list.
        detailPage = Math.clamp(detailPage, 0, Math.max(0, pages.size() - 1));

        PcTextButton previous = new PcTextButton(left + 378, top + 286, 58, 18, class_2561.method_43470("< Page"), () -> {
            detailPage--;
            rebuildWidgets();
        });
        previous.field_22763 = detailPage > 0;
        method_37063(previous);

        PcTextButton next = new PcTextButton(left + 604, top + 286, 58, 18, class_2561.method_43470("Page >"), () -> {
            detailPage++;
            rebuildWidgets();
        });
        next.field_22763 = detailPage + 1 < pages.size();
        method_37063(next);
    }

    private void addFooterButtons(int left, int top) {
        method_37063(new PcTextButton(left + 14, top + 332, 86, 18, class_2561.method_43470("Refresh"), this::requestRefresh));
        // Only the label depends on betterAdvancementsLoaded; both labels run openAdvancements.
        method_37063(new PcTextButton(left + 442, top + 332, 132, 18, class_2561.method_43470(latestSnapshot.betterAdvancementsLoaded ? "Better Advancements" : "Advancements"), this::openAdvancements));
        method_37063(new PcTextButton(left + 582, top + 332, 80, 18, class_2561.method_43470("Close"), this::method_25419));
    }

    /**
     * Returns a new list on each call, keeping snapshot order; null entries are skipped and a
     * missing quests array yields an empty list.
     */
    private List<QuestSnapshot.QuestView> filteredQuests() {
        List<QuestSnapshot.QuestView> result = new ArrayList<>();
        if (latestSnapshot.quests == null) {
            return result;
        }
        for (QuestSnapshot.QuestView quest : latestSnapshot.quests) {
            if (quest != null && category.equals(quest.category)) {
                result.add(quest);
            }
        }
        return result;
    }

    /**
     * Searches the whole filtered chapter, not just the current page, and returns null for a blank
     * id or an id absent from the snapshot.
     */
    private QuestSnapshot.QuestView selectedQuest(List<QuestSnapshot.QuestView> quests) {
        if (selectedQuestId == null || selectedQuestId.isBlank()) {
            return null;
        }
        for (QuestSnapshot.QuestView quest : quests) {
            if (selectedQuestId.equals(quest.id)) {
                return quest;
            }
        }
        return null;
    }

    /**
     * Sends only a request; the screen changes when acceptState is next called with new state.
     */
    private void requestRefresh() {
        if (ClientPlayNetworking.canSend(QuestActionPayload.ID)) {
            ClientPlayNetworking.send(new QuestActionPayload("refresh"));
        } else if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(
                class_2561.method_43470("CobbleAuthentic is missing or outdated on the server."),
                false
            );
        }
    }

    /**
     * Silently does nothing without a client or method_1562 result; passing this as parent lets
     * the advancement screen return to the journal with its view state intact.
     */
    private void openAdvancements() {
        if (this.field_22787 == null || this.field_22787.method_1562() == null) {
            return;
        }
        this.field_22787.method_1507(new class_457(this.field_22787.method_1562().method_2869(), this));
    }

    /**
     * Clears all widgets before rerunning method_25426, since that method only adds widgets and
     * would otherwise stack duplicates.
     */
    private void rebuildWidgets() {
        if (this.field_22787 == null) {
            return;
        }
        this.method_37067();
        this.method_25426();
    }

    /**
     * Goes back to the screen stored at construction instead of the default close behaviour.
     */
    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    @Override
    protected void method_57734(float tick) {
        // Left empty so no blur pass is drawn behind the opaque journal frame.
    }

    @Override
    protected void method_57735(class_332 context) {
        // Left empty so the default menu background is not drawn behind the journal.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw order matters: frame and labels first, then super draws the widgets, then the page
        // indicator and details go on top of them.
        this.method_25420(context, mouseX, mouseY, delta);

        int left = (this.field_22789 - PANEL_WIDTH) / 2;
        int top = (this.field_22790 - PANEL_HEIGHT) / 2;
        drawJournalFrame(context, left, top);
        drawHeader(context, left, top);
        drawSectionLabels(context, left, top);

        super.method_25394(context, mouseX, mouseY, delta);

        drawListPageIndicator(context, left, top);
        drawQuestDetails(context, left, top);
    }

    private void drawJournalFrame(class_332 context, int left, int top) {
        context.method_25294(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xF0051427);
        context.method_25294(left + 2, top + 2, left + PANEL_WIDTH - 2, top + PANEL_HEIGHT - 2, 0xF01D5279);
        context.method_25294(left + 6, top + 6, left + PANEL_WIDTH - 6, top + PANEL_HEIGHT - 6, 0xF009213B);

        context.method_25294(left + 10, top + 44, left + 112, top + PANEL_HEIGHT - 50, 0xF0173D5F);
        context.method_25294(left + 116, top + 44, left + 368, top + PANEL_HEIGHT - 50, 0xF0143553);
        context.method_25294(left + 372, top + 44, left + PANEL_WIDTH - 10, top + PANEL_HEIGHT - 50, 0xF0143553);

        context.method_25294(left + 376, top + 48, left + PANEL_WIDTH - 14, top + PANEL_HEIGHT - 54, 0xF0173D5F);
        context.method_25294(left + 379, top + 51, left + PANEL_WIDTH - 17, top + PANEL_HEIGHT - 57, 0xF009213B);

        // Dividers and the coloured title-bar dots.
        context.method_25294(left + 372, top + 44, left + 376, top + PANEL_HEIGHT - 50, 0xFF55C2EA);
        context.method_25294(left + 8, top + 22, left + PANEL_WIDTH - 8, top + 24, 0xFF55C2EA);
        context.method_25294(left + 8, top + PANEL_HEIGHT - 45, left + PANEL_WIDTH - 8, top + PANEL_HEIGHT - 42, 0xFF55C2EA);

        context.method_25294(left + 12, top + 8, left + 21, top + 17, 0xFFFF5B64);
        context.method_25294(left + 25, top + 8, left + 34, top + 17, 0xFFFFD65B);
        context.method_25294(left + 38, top + 8, left + 47, top + 17, 0xFF67E886);
        context.method_25294(left + 51, top + 8, left + 60, top + 17, 0xFF71D8FF);
    }

    private void drawHeader(class_332 context, int left, int top) {
        drawCenteredText(context, this.field_22785, left + PANEL_WIDTH / 2, top + 9, 0xFFFFFFFF);
        drawPlainText(context, class_2561.method_43470("Highest Pokémon  Lv. " + latestSnapshot.maxPokemonLevel), left + 14, top + 28, 0xFFBFE7FF);
        drawCenteredText(context, class_2561.method_43470("Completed " + latestSnapshot.completedQuestCount + " / " + latestSnapshot.totalQuestCount), left + PANEL_WIDTH / 2, top + 28, 0xFFC8F7C5);
        drawPlainText(context, class_2561.method_43470(latestSnapshot.nextUnlock == null ? "" : latestSnapshot.nextUnlock), left + 482, top + 28, 0xFFFFE59A);
    }

    private void drawSectionLabels(class_332 context, int left, int top) {
        int categoryPages = Math.max(1, (CATEGORIES.size() + CATEGORY_PAGE_SIZE - 1) / CATEGORY_PAGE_SIZE);
        drawCenteredText(context, class_2561.method_43470("CHAPTERS " + (categoryPage + 1) + "/" + categoryPages), left + 61, top + 37, 0xFF9FDCFF);
        drawCenteredText(context, class_2561.method_43470(categoryDisplayName(category).toUpperCase()), left + 242, top + 37, 0xFF9FDCFF);
        drawCenteredText(context, class_2561.method_43470("QUEST DETAILS"), left + 521, top + 37, 0xFF9FDCFF);
    }

    /**
     * Recomputes the page count the same way as method_25426, so the "List x / y" text matches the
     * enabled state of the list arrows.
     */
    private void drawListPageIndicator(class_332 context, int left, int top) {
        List<QuestSnapshot.QuestView> filtered = filteredQuests();
        int pages = Math.max(1, (filtered.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        drawCenteredText(context, class_2561.method_43470("List " + (listPage + 1) + " / " + pages + "  ·  " + filtered.size() + " quests"), left + 242, top + 291, 0xFFBFE7FF);
    }

    /**
     * Runs every frame, rebuilding the detail pages from the current snapshot and selection.
     */
    private void drawQuestDetails(class_332 context, int left, int top) {
        List<QuestSnapshot.QuestView> filtered = filteredQuests();
        QuestSnapshot.QuestView quest = selectedQuest(filtered);
        // A null quest covers both an empty chapter and a selection not found in it.
        if (quest == null) {
            drawWrapped(context, "No quests are available in this chapter.", left + 388, top + 68, DETAIL_TEXT_WIDTH, 0xFFBFE7FF, 11);
            return;
        }

        List<DetailPage> pages = buildDetailPages(quest);
        if (pages.isEmpty()) {
            return;
        }
        // Clamped again because a snapshot may arrive between layout and drawing and shorten the
        // pages.
        detailPage = Math.clamp(detailPage, 0, pages.size() - 1);
        DetailPage page = pages.get(detailPage);

        class_1799 icon = iconStack(quest.iconItemId);
        context.method_51427(icon, left + 388, top + 57);
        drawWrapped(context, quest.title, left + 412, top + 55, 238, 0xFFFFFFFF, 10);
        context.method_25294(left + 388, top + 82, left + PANEL_WIDTH - 26, top + 84, 0xFF55C2EA);
        drawPlainText(context, class_2561.method_43470(page.heading), left + 388, top + 89, 0xFF9FDCFF);
        drawPlainText(context, class_2561.method_43470((detailPage + 1) + " / " + pages.size()), left + 628, top + 89, 0xFFBFE7FF);

        int y = top + 106;
        for (String line : page.lines) {
            // Colour is chosen by line prefix, so only the first line of a wrapped field is
            // coloured and later lines use the default colour.
            int color = detailLineColor(line, quest);
            drawPlainText(context, class_2561.method_43470(line), left + 388, y, color);
            y += 11;
        }

        if (page.showDifficulty) {
            // The difficulty box sits 5 pixels below the text but never above top + 236, e.g. 11
            // lines end at top + 227, plus 5 gives 232, raised to 236.
            y = Math.max(y + 5, top + 236);
            context.method_25294(left + 388, y - 3, left + PANEL_WIDTH - 26, y + 22, 0xF0143553);
            context.method_25294(left + 388, y - 3, left + 391, y + 22, 0xFF55C2EA);
            drawPlainText(context, class_2561.method_43470("Difficulty"), left + 397, y, 0xFF9FDCFF);
            drawPlainText(context, class_2561.method_43470(stars(quest.difficulty)), left + 397, y + 11, 0xFFFFE59A);
        }

        // Completed outranks locked, so a quest with both flags shows COMPLETE.
        String status = quest.completed ? "COMPLETE" : quest.locked ? "LOCKED" : "AVAILABLE";
        int statusColor = quest.completed ? 0xFF27873A : quest.locked ? 0xFFC23B43 : 0xFF176E9C;
        drawCenteredText(context, class_2561.method_43470(status), left + 521, top + 270, statusColor);
        drawCenteredText(context, class_2561.method_43470("Quest page " + (detailPage + 1) + " of " + pages.size()), left + 521, top + 291, 0xFFBFE7FF);
    }

    /**
     * The checks run in order and match only the start of the line, so description text beginning
     * with one of these prefixes is coloured the same way.
     */
    private int detailLineColor(String line, QuestSnapshot.QuestView quest) {
        if (line.startsWith("Status:")) {
            return quest.completed ? 0xFF67E886 : quest.locked ? 0xFFFF7A82 : 0xFF71D8FF;
        }
        if (line.startsWith("Progress:") || line.startsWith("Reward:")) {
            return 0xFFFFE59A;
        }
        if (line.startsWith("Chapter:") || line.startsWith("Recommended level:")) {
            return 0xFF9FDCFF;
        }
        if (line.startsWith("Source:") || line.startsWith("Advancement:") || line.startsWith("Quest ID:")) {
            return 0xFF9ABBD0;
        }
        return 0xFFE6F4FF;
    }

    /**
     * Builds three sections in a fixed order: letter, objective, and record. Each section takes
     * one or more pages from addPagedSection, so a null quest is the only case with no pages.
     */
    private List<DetailPage> buildDetailPages(QuestSnapshot.QuestView quest) {
        List<DetailPage> pages = new ArrayList<>();
        if (quest == null) {
            return pages;
        }

        List<String> description = wrap(quest.description, DETAIL_TEXT_WIDTH);
        // Guarantees the letter section has content, so the first page always shows text and the
        // difficulty box.
        if (description.isEmpty()) {
            description.add("No written briefing was provided for this quest.");
        }
        // Only the letter section passes true, so the difficulty box appears on its last page
        // alone.
        addPagedSection(pages, "QUEST LETTER", description, true);

        List<String> objective = new ArrayList<>();
        String status = quest.completed ? "Complete" : quest.locked ? "Locked" : "Available";
        objective.addAll(wrap("Status: " + status, DETAIL_TEXT_WIDTH));
        objective.addAll(wrap("Progress: " + safe(quest.progressText), DETAIL_TEXT_WIDTH));
        objective.addAll(wrap("Chapter: " + safe(quest.tier), DETAIL_TEXT_WIDTH));
        objective.addAll(wrap("Recommended level: " + quest.minLevel + "-" + quest.maxLevel, DETAIL_TEXT_WIDTH));
        objective.addAll(wrap("Quest category: " + safe(quest.category), DETAIL_TEXT_WIDTH));
        objective.addAll(wrap("Reward: " + safe(quest.tier) + " Quest Loot Ball " + stars(quest.difficulty), DETAIL_TEXT_WIDTH));
        addPagedSection(pages, "OBJECTIVE & PROGRESS", objective, false);

        List<String> records = new ArrayList<>();
        records.addAll(wrap("Source: " + safe(quest.source), DETAIL_TEXT_WIDTH));
        if (quest.advancementId != null && !quest.advancementId.isBlank()) {
            records.addAll(wrap("Advancement: " + quest.advancementId, DETAIL_TEXT_WIDTH));
        } else {
            records.addAll(wrap("Advancement: Tracked directly by CobbleAuthentic", DETAIL_TEXT_WIDTH));
        }
        records.addAll(wrap("Quest ID: " + safe(quest.id), DETAIL_TEXT_WIDTH));
        addPagedSection(pages, "QUEST RECORD", records, false);

        return pages;
    }

    private void addPagedSection(List<DetailPage> pages, String heading, List<String> lines, boolean showDifficultyOnLastPage) {
        int totalPages = Math.max(1, (lines.size() + DETAIL_LINES_PER_PAGE - 1) / DETAIL_LINES_PER_PAGE);
        for (int pageIndex = 0; pageIndex < totalPages; pageIndex++) {
            int start = pageIndex * DETAIL_LINES_PER_PAGE;
            int end = Math.min(lines.size(), start + DETAIL_LINES_PER_PAGE);
            List<String> pageLines = new ArrayList<>();
            if (start < end) {
                pageLines.addAll(lines.subList(start, end));
            }
            // Pages after the first repeat the heading with a "CONTINUED" suffix so a split
            // section stays identifiable.
            String pageHeading = pageIndex == 0 ? heading : heading + " · CONTINUED";
            // The flag is set only on the final page of its section.
            boolean difficulty = showDifficultyOnLastPage && pageIndex == totalPages - 1;
            pages.add(new DetailPage(pageHeading, pageLines, difficulty));
        }
    }

    /**
     * A null, unparsable or unregistered id, or a lookup that gives field_8162, falls back to a
     * field_8529 stack, so the detail view always has an icon.
     */
    private class_1799 iconStack(String idText) {
        class_2960 id = class_2960.method_12829(idText == null ? "" : idText);
        if (id == null || !class_7923.field_41178.method_10250(id)) {
            return new class_1799(class_1802.field_8529);
        }
        class_1792 item = class_7923.field_41178.method_10223(id);
        if (item == class_1802.field_8162) {
            return new class_1799(class_1802.field_8529);
        }
        return new class_1799(item);
    }

    /**
     * Centres by subtracting half the measured width, rounding down for odd widths.
     */
    private void drawCenteredText(class_332 context, class_2561 text, int centerX, int y, int color) {
        int x = centerX - this.field_22793.method_27525(text) / 2;
        context.method_27535(this.field_22793, text, x, y, color);
    }

    private void drawPlainText(class_332 context, class_2561 text, int x, int y, int color) {
        context.method_27535(this.field_22793, text, x, y, color);
    }

    /**
     * Returns the y just below the last line, or the starting y when nothing was wrapped.
     */
    private int drawWrapped(class_332 context, String value, int x, int y, int maxWidth, int color, int lineHeight) {
        for (String line : wrap(value, maxWidth)) {
            drawPlainText(context, class_2561.method_43470(line), x, y, color);
            y += lineHeight;
        }
        return y;
    }

    /**
     * Greedy wrapping by measured pixel width, not character count; null or blank input gives an
     * empty list, which callers treat as no text.
     */
    private List<String> wrap(String value, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (value == null || value.isBlank()) {
            return lines;
        }
        StringBuilder line = new StringBuilder();
        // Runs of whitespace, including newlines, collapse into single spaces, so line breaks in
        // the source text are not kept.
        for (String rawWord : value.split("\\s+")) {
            for (String word : splitLongWord(rawWord, maxWidth)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                // The first word on a line is always accepted, so a line is never left empty;
                // splitLongWord has already cut words that are too wide.
                if (!line.isEmpty() && this.field_22793.method_1727(candidate) > maxWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
        }
        if (!line.isEmpty()) {
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * Words that fit come back whole; wider ones are cut into pieces that each fit, but every
     * piece keeps at least one character even if that character alone is wider than maxWidth.
     */
    private List<String> splitLongWord(String word, int maxWidth) {
        List<String> pieces = new ArrayList<>();
        if (this.field_22793.method_1727(word) <= maxWidth) {
            pieces.add(word);
            return pieces;
        }
        StringBuilder piece = new StringBuilder();
        for (int index = 0; index < word.length(); index++) {
            char character = word.charAt(index);
            String candidate = piece.toString() + character;
            // The piece is flushed before the character that would overflow, and that character
            // starts the next piece.
            if (!piece.isEmpty() && this.field_22793.method_1727(candidate) > maxWidth) {
                pieces.add(piece.toString());
                piece = new StringBuilder();
            }
            piece.append(character);
        }
        if (!piece.isEmpty()) {
            pieces.add(piece.toString());
        }
        return pieces;
    }

    /**
     * Null and blank fields print as "None" so the detail lines never show "null".
     */
    private static String safe(String value) {
        return value == null || value.isBlank() ? "None" : value;
    }

    /**
     * Always five symbols, with difficulty clamped to 1-5, e.g. 3 gives ★★★☆☆, while 0 and 9 give
     * one and five filled stars.
     */
    private static String stars(int difficulty) {
        int clamped = Math.clamp(difficulty, 1, 5);
        return "★".repeat(clamped) + "☆".repeat(5 - clamped);
    }

    /**
     * One detail page: its heading, the body lines already cut to at most DETAIL_LINES_PER_PAGE,
     * and whether to draw the difficulty box.
     */
    private static final class DetailPage {
        private final String heading;
        private final List<String> lines;
        private final boolean showDifficulty;

        private DetailPage(String heading, List<String> lines, boolean showDifficulty) {
            this.heading = heading;
            this.lines = lines;
            this.showDifficulty = showDifficulty;
        }
    }
}
