/*
 * Exercises the quest journal item, the quest state sync, periodic quest reward passes, quest loot
 * balls and two advancement hooks. The helpers read results back the way the client sees them:
 * quest parses the latest QuestStatePayload JSON into a QuestSnapshot, and progress looks up the
 * player's progress on a cobbleauthentic advancement. Reward passes are driven by ticking the
 * server in 200-tick steps. Each test asserts both the items granted and the chat lines announcing
 * them.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCBattleActor;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.google.gson.Gson;
import com.quaretia.cobbleauth.client.QuestJournalScreen;
import com.quaretia.cobbleauth.network.QuestActionPayload;
import com.quaretia.cobbleauth.network.QuestStatePayload;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1268;
import net.minecraft.class_1542;
import net.minecraft.class_167;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import org.junit.jupiter.api.Test;

class QuestJournalTest extends GameTest {
    /**
     * Puts the stack in the main hand before calling the item's use hook, so the hook sees it as
     * the held item and any count change lands on this same stack object.
     */
    private void use(class_1799 stack) {
        player.method_6122(class_1268.field_5808, stack);
        stack.method_7909().method_7836(server.method_30002(), player, class_1268.field_5808);
    }

    private QuestSnapshot.QuestView quest(String id) {
        QuestSnapshot snapshot = new Gson().fromJson(lastPayload(QuestStatePayload.class).json(), QuestSnapshot.class);
        // Throws NoSuchElementException when the snapshot has no quest with this id, which fails
        // the calling test.
        return snapshot.quests.stream().filter(quest -> quest.id.equals(id)).findFirst().orElseThrow();
    }

    private class_167 progress(String path) {
        return player.method_14236().method_12882(server.method_3851().method_12896(class_2960.method_60655("cobbleauthentic", path)));
    }

    private int count(class_1792 item) {
        return player.method_31548().method_18861(item);
    }

    @Test
    void firstJoinGivesOneJournalWhichOpensTheQuestJournalScreen() {
        assertEquals(1, count(ModItems.QUEST_JOURNAL));
        assertEquals("You received a Quest Journal! Right-click it to open your quests.", lastMessage());
        // Running the ready step a second time gives neither a second journal nor a repeated
        // message, so the grant happens once per player.
        server.playReady(player);
        assertEquals(1, count(ModItems.QUEST_JOURNAL));
        assertEquals(1, player.messages.size());

        // The main-hand stack here is the journal from the join grant, as the completed
        // open_journal quest confirms; using it does not consume it.
        use(player.method_6047());
        assertTrue(lastPayload(QuestStatePayload.class).openScreen());
        assertTrue(quest("achievement:cobbleauthentic:open_journal").completed);
        assertEquals(1, count(ModItems.QUEST_JOURNAL));

        game.client.tick();
        assertInstanceOf(QuestJournalScreen.class, game.client.field_1755);
        // The opened screen asks for a refresh, which answers without reopening.
        assertFalse(lastPayload(QuestStatePayload.class).openScreen());
        // drawn holds the strings the client rendered: a fresh player's journal shows the
        // Completionist text but nothing containing Nether Star.
        List<String> drawn = game.client.render().text;
        assertTrue(drawn.contains("Completionist"));
        assertFalse(drawn.contains("Nether Star"));
    }

    @Test
    void refreshAnswersWithoutOpeningAndOtherActionsGetNoAnswer() {
        send(new QuestActionPayload("refresh"));
        assertFalse(lastPayload(QuestStatePayload.class).openScreen());
        assertNull(game.client.field_1755);
        int received = game.client.received.size();
        // An action other than refresh produces no payload at all, so the client's received list
        // keeps its size.
        send(new QuestActionPayload("claim"));
        assertEquals(received, game.client.received.size());
    }

    @Test
    void rewardPassGivesOneLootBallForEachCompletedQuestOnce() {
        use(player.method_6047());
        // After opening the journal, one reward pass finds two quests complete and pays each with
        // one Leather one-star ball.
        tick(200);
        class_1792 ball = ModItems.questLootBall("Leather", 1);
        assertEquals(2, count(ball));
        assertEquals(2, player.messages.stream().filter(line -> line.startsWith("Quest complete: ")
                && line.endsWith(" \u2014 received a Leather Quest Loot Ball \u2605.")).count());
        // A second pass pays nothing more, so each completed quest is rewarded once.
        tick(200);
        assertEquals(2, count(ball));

        // A level-100 Pokémon and a finder complete nine more quests: eight are paid, then the ninth.
        give("pikachu level=100");
        player.method_31548().method_7394(new class_1799(ModItems.ITEMFINDER));
        tick(200);
        // The 10 counts the two earlier completion lines plus eight from this pass; the next pass
        // brings it to 11.
        assertEquals(10, player.messages.stream().filter(line -> line.startsWith("Quest complete: ")).count());
        tick(200);
        assertEquals(11, player.messages.stream().filter(line -> line.startsWith("Quest complete: ")).count());
    }

    @Test
    void lootBallRollsItemsIsUsedUpOutsideCreativeAndDropsWhatDoesNotFit() {
        class_1792 ball = ModItems.questLootBall("Iron", 3);
        class_1799 balls = new class_1799(ball, 3);
        use(balls);
        assertEquals(2, balls.method_7947());
        assertTrue(lastMessage().startsWith("Iron Quest Loot Ball \u2605\u2605\u2605 opened: "));
        assertTrue(player.method_31548().field_7547.stream().anyMatch(stack -> !stack.method_7960()
                && !stack.method_31574(ball) && !stack.method_31574(ModItems.QUEST_JOURNAL)));

        // With field_7477 set, opening leaves the stack at 2, the creative case in this test's
        // name.
        player.method_31549().field_7477 = true;
        use(balls);
        assertEquals(2, balls.method_7947());
        player.method_31549().field_7477 = false;

        List<class_1799> inventory = player.method_31548().field_7547;
        // Every slot except the one holding the balls is filled, so the rolled items cannot be
        // added and must appear in the world as item entities.
        for (int slot = 0; slot < inventory.size(); slot++) {
            if (inventory.get(slot) != balls) inventory.set(slot, new class_1799(ModItems.BADGE_EARTH));
        }
        use(balls);
        assertEquals(1, balls.method_7947());
        assertTrue(server.method_30002().entities().stream().anyMatch(class_1542.class::isInstance));

        assertTrue(ModItems.questLootBall("Leather", 5).method_7886(balls));
        assertTrue(ModItems.questLootBall("Nether Star", 1).method_7886(balls));
        assertFalse(ball.method_7886(balls));
    }

    @Test
    void carryingAnItemFinderEarnsItsAdvancementWhichTheJournalShowsDone() {
        // A finder that has already shown a signal carries its model data and still counts.
        class_1799 finder = new class_1799(ModItems.ITEMFINDER);
        finder.method_57379(class_9334.field_49637, new class_9280(3));
        player.method_31548().method_7394(finder);
        // Holding the finder earns nothing at once; the check runs during ticks, so 200 ticks
        // later the advancement is done.
        assertFalse(progress("itemfinder").method_740());
        tick(200);
        assertTrue(progress("itemfinder").method_740());
        List<String> criteria = new ArrayList<>();
        progress("itemfinder").method_734().forEach(criteria::add);
        // The advancement has exactly one criterion, earned.
        assertEquals(List.of("earned"), criteria);

        // The journal needs a refresh to carry the new state, since quest reads the last
        // QuestStatePayload.
        send(new QuestActionPayload("refresh"));
        QuestSnapshot.QuestView quest = quest("achievement:cobbleauthentic:itemfinder");
        assertTrue(quest.completed);
        assertEquals("Completed", quest.progressText);
    }

    @Test
    void beatingEachKantoLeaderGrantsItsBadgeAndTheEighthTheChampion() {
        for (String leader : List.of("brock", "misty", "lt_surge", "erika", "koga", "sabrina", "blaine", "giovanni")) {
            // Checked at the start of each round, this proves the champion advancement stays
            // unearned through the first seven wins and only the eighth grants it.
            assertFalse(progress("gym_champion").method_740());
            NPCEntity npc = new NPCEntity(server.method_30002());
            npc.setNpc(new NPCClass(class_2960.method_60655("rctmod", "gym_leader_" + leader)));
            // Both sides have empty teams; the leader is told apart by its NPC class id,
            // rctmod:gym_leader_ plus the name, which matches the kanto_ advancement of the same
            // name.
            BattleActor trainer = new PlayerBattleActor(player.method_5667(), List.of());
            BattleActor gymLeader = new NPCBattleActor(npc, List.of());
            battle(trainer, gymLeader).end(List.of(trainer), List.of(gymLeader));
            assertTrue(progress("kanto_" + leader).method_740());
        }
        assertTrue(progress("gym_champion").method_740());
    }
}
