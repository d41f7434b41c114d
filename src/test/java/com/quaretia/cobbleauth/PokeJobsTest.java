/*
 * Tests Poké Jobs from start to finish. A PokeJobsScreen opened over the PC screen starts a job,
 * the server takes the Pokémon out of storage into a JobData record with a doneAt time, and once
 * that time has passed a tick returns it with experience, item rewards and a skill point. The
 * server answers each StartJobPayload or JobActionPayload with a JobStatePayload whose message
 * gives the outcome or the reason for refusal; start and action read that message back. A board
 * seed fixes the six listed jobs, and a start must name a job on the board for the current seed.
 */
package com.quaretia.cobbleauth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.quaretia.cobbleauth.client.PokeJobsScreen;
import com.quaretia.cobbleauth.network.JobActionPayload;
import com.quaretia.cobbleauth.network.JobStatePayload;
import com.quaretia.cobbleauth.network.SkillTreeStatePayload;
import com.quaretia.cobbleauth.network.StartJobPayload;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_2960;
import net.minecraft.class_339;
import net.minecraft.class_4264;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class PokeJobsTest extends GameTest {
    @Test
    void jobFromThePcScreenReturnsThePokemonWithExpItemsAndASkillPoint() {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        Pokemon worker = give("pikachu level=90");
        Pokemon other = give("eevee level=5");
        PCGUI pc = new PCGUI(new ClientPC(List.of()), new ClientParty(List.of(worker, other)));
        game.client.method_1507(new PokeJobsScreen(pc, pc.getPc(), pc.getParty()));
        game.client.tick();

        // The seed from the state the screen requested fixes which jobs are listed, so the test
        // can rebuild the same board and offer locally.
        long seed = lastPayload(JobStatePayload.class).boardSeed();
        List<String> labels = game.client.field_1755.children().stream().map(widget -> widget.method_25369().getString()).toList();
        assertTrue(labels.containsAll(JobDefinition.boardJobs(seed).stream().map(JobDefinition::displayName).toList()));
        JobOffer offer = JobDefinition.boardJobs(seed).getFirst().createOffer(seed);
        // Picks the offer, then the worker by its label, then the start button, in the order the
        // screen needs.
        press(offer.displayName());
        press("Pikachu Lv.90");
        press("Start Poké Job");
        game.client.tick();

        // The worker is out of the party while it is on the job.
        assertNull(party.get(worker.getUuid()));
        assertTrue(lastPayload(JobStatePayload.class).active());
        assertTrue(lastMessage().startsWith("Pikachu left for " + offer.displayName()));

        // Setting doneAt one second in the past lets the next ticks finish the job without
        // waiting.
        CobbleAuthentic.getState().jobs.get(player.method_5845()).doneAt = Instant.now().getEpochSecond() - 1;
        tick(200);
        Pokemon back = party.get(worker.getUuid());
        assertNotNull(back);
        assertTrue(back.getExperience() > worker.getExperience());
        for (JobReward reward : offer.rewards()) {
            assertTrue(player.method_31548().method_18861(class_7923.field_41178.method_10223(class_2960.method_12829(reward.itemId()))) >= reward.count());
        }
        assertEquals(1, lastPayload(SkillTreeStatePayload.class).availablePoints());
        assertTrue(player.messages.stream().anyMatch(line -> line.startsWith("Pikachu returned from " + offer.displayName() + "! EXP: +")));
        // The finished job's record is removed.
        assertTrue(CobbleAuthentic.getState().jobs.isEmpty());

        // A job done on this board is refused until the board refreshes.
        assertTrue(start(offer.id(), worker.getUuid(), seed).startsWith("You already completed " + offer.displayName()));
    }

    @Test
    void badStartsAndClaimsAreRefusedAndTheAdminReturnGivesNoRewards() {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        UUID worker = give("pikachu level=90").getUuid();
        send(new JobActionPayload("request"));
        long seed = lastPayload(JobStatePayload.class).boardSeed();
        String job = JobDefinition.boardJobs(seed).getFirst().id();
        // Any job definition not listed under this seed, used to check the listing rule.
        String offBoard = Arrays.stream(JobDefinition.values()).filter(definition -> !JobDefinition.isOnBoard(definition.id(), seed)).findFirst().orElseThrow().id();

        assertEquals("That Poké Job does not exist.", start("no_such_job", worker, seed));
        assertEquals("The Poké Job board refreshed. Select the job again.", start(job, worker, seed + 1));
        assertEquals("That Poké Job is not one of the six current listings.", start(offBoard, worker, seed));
        // The Pikachu is the party's only Pokémon, so sending it would break the one-Pokémon
        // minimum.
        assertEquals("You must keep at least one Pokémon in your party.", start(job, worker, seed));
        UUID weak = give("eevee level=1").getUuid();
        // A second party member lifts the minimum, but the level 1 Eevee fails the job's level
        // requirement.
        assertTrue(start(job, weak, seed).contains(" requires a level "));
        assertEquals("That Pokémon is no longer in your party or PC.", start(job, UUID.randomUUID(), seed));
        assertEquals("You do not have an active Poké Job.", action("claim"));
        assertEquals("Unknown Poké Job action.", action("dance"));

        assertTrue(start(job, worker, seed).startsWith("Job started."));
        // Each player may have only one job at a time.
        assertEquals("You already have a Pokémon assigned to a Poké Job.", start(job, weak, seed));
        assertEquals("The job is still in progress.", action("claim"));

        // A broken snapshot keeps the record for recovery.
        JobData saved = CobbleAuthentic.getState().jobs.get(player.method_5845());
        // Corrupts the stored snapshot and makes the job due, so the claim cannot restore the
        // Pokémon and keeps the record. The snapshot is put back afterwards so the admin return
        // can work.
        String snapshot = saved.pokemonNbt;
        saved.pokemonNbt = "{broken";
        saved.doneAt = 0L;
        send(new JobActionPayload("claim"));
        assertEquals("Could not restore the assigned Pokémon. The job data was kept for recovery.", lastMessage());
        saved.pokemonNbt = snapshot;

        // At permission level 0 the admin return does nothing, and the worker stays away.
        player.setPermissionLevel(0);
        command("cobbleauth admin return_my_job_pokemon");
        assertNull(party.get(worker));
        player.setPermissionLevel(4);
        command("cobbleauth admin return_my_job_pokemon");
        assertEquals("Pikachu was safely returned without job rewards.", lastMessage());
        assertNotNull(party.get(worker));
        // Unlike a normal return, this grants no skill point and records no completed job.
        assertEquals(0, SkillTreeManager.data(player).availablePoints);
        assertNull(CobbleAuthentic.getState().completedJobs.get(player.method_5845()));
        command("cobbleauth admin return_my_job_pokemon");
        assertEquals("You do not have a reserved Poké Job Pokémon.", lastMessage());
    }

    @Test
    void legacyRecordsClearAndPcPokemonWaitForAFreeSlotToReturnToTheirBox() {
        // A record that carries only a job id is cleared by the next request.
        JobData legacy = new JobData();
        legacy.jobId = "farming";
        CobbleAuthentic.getState().jobs.put(player.method_5845(), legacy);
        assertEquals("An old timer-only job was cleared. Choose a Pokémon to start a new job.", action("request"));
        assertTrue(CobbleAuthentic.getState().jobs.isEmpty());

        // A PC Pokémon may work while the party holds only one.
        give("eevee level=5");
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
        Pokemon worker = PokemonProperties.Companion.parse("pikachu level=90").create();
        // Remembers box 2, slot 7, so the test can later check that the worker comes back to that
        // exact position.
        PCPosition box = new PCPosition(2, 7);
        pc.set(box, worker);
        long seed = lastPayload(JobStatePayload.class).boardSeed();
        assertTrue(start(JobDefinition.boardJobs(seed).getFirst().id(), worker.getUuid(), seed).startsWith("Job started."));
        // The worker leaves the PC while it is on the job.
        assertNull(pc.get(worker.getUuid()));

        while (party.add(PokemonProperties.Companion.parse("eevee").create())) ;
        while (pc.add(PokemonProperties.Companion.parse("eevee").create())) ;
        // Party and PC are both full before the job is made due, so the claim finds no free slot
        // and keeps the record.
        CobbleAuthentic.getState().jobs.get(player.method_5845()).doneAt = 0L;
        assertEquals("The job is complete, but the Pokémon needs an open storage slot.", action("claim"));
        assertEquals(1, CobbleAuthentic.getState().jobs.size());
        // Freeing the worker's old slot lets the next claim return it to that exact position.
        pc.remove(box);
        action("claim");
        assertEquals(worker.getUuid(), pc.get(box).getUuid());
        assertTrue(CobbleAuthentic.getState().jobs.isEmpty());
    }

    /**
     * Clicks the first child widget whose label starts with the text, failing the test when none
     * matches. The match must be a class_4264.
     */
    private void press(String labelStart) {
        class_339 widget = game.client.field_1755.children().stream()
                .filter(child -> child.method_25369().getString().startsWith(labelStart)).findFirst().orElseThrow();
        ((class_4264) widget).method_25306();
    }

    /**
     * Returns the message of the latest JobStatePayload, so it relies on the server answering
     * every payload it is sent.
     */
    private String start(String jobId, UUID pokemon, long seed) {
        send(new StartJobPayload(jobId, pokemon, seed));
        return lastPayload(JobStatePayload.class).message();
    }

    private String action(String action) {
        send(new JobActionPayload(action));
        return lastPayload(JobStatePayload.class).message();
    }
}
