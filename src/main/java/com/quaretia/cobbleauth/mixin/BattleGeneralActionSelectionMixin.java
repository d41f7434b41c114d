/*
 * Changes the client battle action menu in three ways. In wild battles (isPvW), the constructor
 * sees one Pokémon per side. The fourth addOption call's label is replaced with an escape
 * percentage from EscapeChanceCalculator, based on the requesting Pokémon's level and the highest
 * level among living foes. That button's lambda is replaced with one that forfeits the current
 * request at once and answers any remaining unanswered requests with a pass. Every missing-data
 * case in the percentage path yields -1, which keeps the original label.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.battles.BattleType;
import com.cobblemon.mod.common.battles.ForfeitActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleGeneralActionSelection;
import com.quaretia.cobbleauth.EscapeChanceCalculator;

import kotlin.Unit;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BattleGeneralActionSelection.class, remap = false)
public abstract class BattleGeneralActionSelectionMixin {

	@Redirect(
		method = "<init>",
		at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/battles/BattleType;getPokemonPerSide()I"),
		remap = false
	)
	private int cobbleauthentic$showRunInEveryWildBattle(BattleType battleType) {
		// Only the getPokemonPerSide call inside the constructor is redirected. Non-wild battles,
		// and the case with no client battle, get the real value.
		ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
		if (battle != null && battle.isPvW()) {
			return 1;
		}
		return battleType.getPokemonPerSide();
	}

	@ModifyArg(
		method = "<init>",
		at = @At(
			value = "INVOKE",
			target = "Lcom/cobblemon/mod/common/client/gui/battle/subscreen/BattleGeneralActionSelection;addOption(ILnet/minecraft/class_5250;Lnet/minecraft/class_2960;Lkotlin/jvm/functions/Function0;)V",
			ordinal = 3
		),
		index = 1,
		remap = false
	)
	private class_5250 cobbleauthentic$showRunSuccessChance(class_5250 original) {
		BattleGeneralActionSelection selection = (BattleGeneralActionSelection) (Object) this;
		int successPercent = cobbleauthentic$getSuccessPercent(selection.getRequest());
		// -1 is the sentinel getSuccessPercent returns whenever a percentage cannot be computed.
		if (successPercent < 0) {
			return original;
		}
		// The percent is the only format argument passed with the
		// battle.cobbleauthentic.run_chance translation key.
		return class_2561.method_43469("battle.cobbleauthentic.run_chance", successPercent);
	}

	@Inject(
		method = "lambda$2$1(Lcom/cobblemon/mod/common/client/gui/battle/subscreen/BattleGeneralActionSelection;)Lkotlin/Unit;",
		at = @At("HEAD"),
		cancellable = true,
		remap = false
	)
	private static void cobbleauthentic$runImmediatelyFromButton(BattleGeneralActionSelection selection, CallbackInfoReturnable<Unit> cir) {
		SingleActionRequest request = selection.getRequest();
		// A null request, or one that already has a response, sends nothing but still cancels the
		// original lambda by returning Unit.
		if (request == null || request.getResponse() != null) {
			cir.setReturnValue(Unit.INSTANCE);
			return;
		}

		selection.getBattleGUI().selectAction(request, new ForfeitActionResponse());

		ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
		SingleActionRequest unanswered = battle == null ? null : battle.getFirstUnansweredRequest();
		// Repeats until getFirstUnansweredRequest returns null, answering each remaining request
		// with PassActionResponse after the forfeit has answered the current one.
		while (unanswered != null) {
			selection.getBattleGUI().selectAction(unanswered, PassActionResponse.INSTANCE);
			unanswered = battle.getFirstUnansweredRequest();
		}

		// Setting the return value in this cancellable HEAD injection skips the original lambda
		// body, so only the responses above are sent.
		cir.setReturnValue(Unit.INSTANCE);
	}

	@Unique
	private static int cobbleauthentic$getSuccessPercent(SingleActionRequest request) {
		if (request == null || request.getActivePokemon() == null) {
			return -1;
		}

		ActiveClientBattlePokemon playerActive = request.getActivePokemon();
		ClientBattlePokemon playerPokemon = playerActive.getBattlePokemon();
		// A missing player Pokémon, or one with hp at or below zero, gets no percentage.
		if (playerPokemon == null || playerPokemon.getHpValue() <= 0.0F) {
			return -1;
		}

		int enemyLevel = cobbleauthentic$getStrongestLivingEnemyLevel(playerActive);
		// A level of -1 from the enemy search means no living active foe, which also hides the
		// percentage.
		if (enemyLevel <= 0) {
			return -1;
		}

		return EscapeChanceCalculator.successPercent(playerPokemon.getLevel(), enemyLevel);
	}

	@Unique
	private static int cobbleauthentic$getStrongestLivingEnemyLevel(ActiveClientBattlePokemon playerActive) {
		ClientBattleActor playerActor = playerActive.getActor();
		if (playerActor == null || playerActor.getSide() == null) {
			return -1;
		}

		ClientBattleSide playerSide = playerActor.getSide();
		ClientBattle battle = playerSide.getBattle();
		if (battle == null) {
			return -1;
		}

		// The enemy side is whichever of side1 and side2 is not, by reference, the player's side.
		ClientBattleSide enemySide = battle.getSide1() == playerSide ? battle.getSide2() : battle.getSide1();
		if (enemySide == null) {
			return -1;
		}

		// Starting at -1 means a side with no living active Pokémon returns -1. Example: foes at
		// levels 12 and 30, with the level 30 one at zero hp, return 12.
		int strongest = -1;
		for (ClientBattleActor enemyActor : enemySide.getActors()) {
			if (enemyActor == null) {
				continue;
			}
			for (ActiveClientBattlePokemon enemyActive : enemyActor.getActivePokemon()) {
				if (enemyActive == null) {
					continue;
				}
				ClientBattlePokemon enemyPokemon = enemyActive.getBattlePokemon();
				if (enemyPokemon == null || enemyPokemon.getHpValue() <= 0.0F) {
					continue;
				}
				strongest = Math.max(strongest, enemyPokemon.getLevel());
			}
		}
		return strongest;
	}
}
