/*
 * On the client, post-processes the list returned by getAllActivePokemon when the battle type name
 * starts with "horde", keeping only slots that exist and hold a battle Pokémon. Any other format,
 * a null format or battle type, and a null or empty result are returned unchanged.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;

import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ActiveClientBattlePokemon.class, remap = false)
public abstract class ActiveClientBattlePokemonMixin {

	@Inject(method = "getAllActivePokemon()Ljava/util/List;", at = @At("RETURN"), cancellable = true, remap = false)
	private void cobbleauthentic$removeEmptyHordeTargetSlots(CallbackInfoReturnable<List<ActiveClientBattlePokemon>> cir) {
		ActiveClientBattlePokemon self = (ActiveClientBattlePokemon) (Object) this;
		BattleFormat format = self.getFormat();
		if (format == null || format.getBattleType() == null || !format.getBattleType().getName().startsWith("horde")) {
			return;
		}

		List<ActiveClientBattlePokemon> original = cir.getReturnValue();
		if (original == null || original.isEmpty()) {
			return;
		}

		// Occupied slots keep their original order. For example, slots [A, empty, B] become [A,
		// B], and a list with no occupied slots becomes empty rather than null.
		List<ActiveClientBattlePokemon> occupied = new ArrayList<>(original.size());
		for (ActiveClientBattlePokemon slot : original) {
			if (slot == null || slot.getBattlePokemon() == null) {
				continue;
			}
			occupied.add(slot);
		}

		cir.setReturnValue(occupied);
	}
}
