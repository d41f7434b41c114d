/*
 * After a battle tile is drawn, overlays a fixed portrait texture on it, but only when the tile's
 * species identifier equals the ender_dragon_v4 identifier in the cobbleauthentic_enderraid
 * namespace. The portrait sits at an inset from the tile's left edge, or from its right edge when
 * the tile is flipped. Sizes and offsets switch between compact and full tiles, and tiles of any
 * other species are left untouched.
 */
package com.quaretia.cobbleauth.mixin;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.client.battle.ClientBallDisplay;
import com.cobblemon.mod.common.client.gui.battle.BattleOverlay;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;

import kotlin.Triple;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BattleOverlay.class)
public abstract class BattleOverlayEnderDragonPortraitMixin {
	private static final class_2960 COBBLEAUTHENTIC_ENDERDRAGON_SPECIES = class_2960.method_60655("cobbleauthentic_enderraid", "ender_dragon_v4");
	private static final class_2960 COBBLEAUTHENTIC_ENDERDRAGON_PORTRAIT = class_2960.method_60655("cobbleauthentic_enderraid", "textures/gui/enderdragon_battle_portrait.png");

	@Inject(
		method = "drawBattleTile",
		at = @At("TAIL")
	)
	private void cobbleauthentic$drawEnderdragonPortrait(
		class_332 context,
		float x,
		float y,
		float tickDelta,
		boolean flipped,
		Species species,
		int level,
		class_5250 displayName,
		Gender gender,
		PersistentStatus status,
		PosableState state,
		Triple<Float, Float, Float> health,
		float opacity,
		ClientBallDisplay ballDisplay,
		int role,
		float roleOpacity,
		boolean caught,
		boolean fainted,
		boolean compact,
		class_5250 roleText,
		boolean hideLevel,
		PokedexEntryProgress dexState,
		CallbackInfo ci
	) {
		if (!COBBLEAUTHENTIC_ENDERDRAGON_SPECIES.equals(species.getResourceIdentifier())) {
			return;
		}

		// Example: a full, flipped tile at x 10 gives portraitX = 10 + 140 - 28 - 5 = 117;
		// unflipped, it would be 10 + 5 = 15.
		int tileWidth = compact ? 128 : 140;
		int inset = compact ? 4 : 5;
		int portraitDiameter = compact ? 19 : 28;
		int portraitX = Math.round(x) + (flipped ? tileWidth - portraitDiameter - inset : inset);
		int portraitY = Math.round(y) + (compact ? 7 : 8);
		// The icon is 4 smaller than the portrait diameter and drawn 2 in from it on each axis, so
		// it sits centred in that area. A compact tile gives 15, and Math.max keeps the size at
		// least 1.
		int iconSize = Math.max(1, portraitDiameter - 4);

		context.method_25293(COBBLEAUTHENTIC_ENDERDRAGON_PORTRAIT, portraitX + 2, portraitY + 2, iconSize, iconSize, 0, 0, 64, 64, 64, 64);
	}
}
