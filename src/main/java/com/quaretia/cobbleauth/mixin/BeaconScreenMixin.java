/*
 * Adds a shiny toggle button to the class_466 screen and keeps it in step with the local world and
 * the server. On init, it finds the beacon position, checks whether BeaconShinyActionPayload can
 * be sent, adds the button, and sends a REQUEST for the current state. Every render recomputes
 * eligibility and level locally through NetheriteBeaconShinyBonus.
 * cobbleauthentic$acceptShinyState applies server replies for the matching position. A click flips
 * the enabled flag locally and sends ENABLE or DISABLE. All of these paths end in
 * updateButtonState, which sets the button's field_22763 flag.
 */
package com.quaretia.cobbleauth.mixin;

import com.quaretia.cobbleauth.NetheriteBeaconShinyBonus;
import com.quaretia.cobbleauth.client.BeaconShinyButton;
import com.quaretia.cobbleauth.client.BeaconShinyScreenAccess;
import com.quaretia.cobbleauth.network.BeaconShinyActionPayload;
import com.quaretia.cobbleauth.network.BeaconShinyStatePayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1661;
import net.minecraft.class_1704;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2580;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_465;
import net.minecraft.class_466;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_466.class)
public abstract class BeaconScreenMixin extends class_465<class_1704> implements BeaconShinyScreenAccess {
	@Unique
	private static final int SEARCH_RADIUS = 10;

	/**
	 * Position of the block this screen is tied to, or null when none is found. It is searched
	 * again whenever the block there stops matching.
	 */
	@Unique
	private class_2338 cobbleauthentic$beaconPos;

	@Unique
	private boolean cobbleauthentic$shinyEnabled;

	@Unique
	private boolean cobbleauthentic$shinyEligible;

	/**
	 * Pyramid level from getAllNetheritePyramidLevel. At 0, the tooltip omits the range line.
	 */
	@Unique
	private int cobbleauthentic$beaconLevel;

	/**
	 * Whether the client can send BeaconShinyActionPayload. When false, updateButtonState always
	 * sets field_22763 to false.
	 */
	@Unique
	private boolean cobbleauthentic$networkAvailable;

	@Unique
	private BeaconShinyButton cobbleauthentic$shinyButton;

	protected BeaconScreenMixin(class_1704 handler, class_1661 inventory, class_2561 title) {
		super(handler, inventory, title);
	}

	@Inject(method = "init", at = @At("TAIL"))
	private void cobbleauthentic$addShinyEffectButton(CallbackInfo callbackInfo) {
		this.cobbleauthentic$beaconPos = this.cobbleauthentic$findOpenedBeacon();
		this.cobbleauthentic$networkAvailable = ClientPlayNetworking.canSend(BeaconShinyActionPayload.ID);
		this.cobbleauthentic$shinyButton = this.method_37063(new BeaconShinyButton(
			this.field_2776 + 89,
			this.field_2800 + 72,
			this::cobbleauthentic$toggleShinyEffect
		));
		// Computing the local state first gives the button a value to show until the server reply
		// arrives.
		this.cobbleauthentic$refreshLocalEligibility();
		if (this.cobbleauthentic$beaconPos != null && this.cobbleauthentic$networkAvailable) {
			ClientPlayNetworking.send(new BeaconShinyActionPayload(this.cobbleauthentic$beaconPos, BeaconShinyActionPayload.Action.REQUEST));
		} else if (this.cobbleauthentic$shinyButton != null) {
			this.cobbleauthentic$shinyButton.field_22763 = false;
		}
	}

	@Inject(method = "render", at = @At("TAIL"))
	private void cobbleauthentic$renderShinyButtonTooltip(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo callbackInfo) {
		// Re-evaluated every frame so block or pyramid changes show up while the screen stays
		// open. The tooltip is built only when method_49606 is true for the button.
		this.cobbleauthentic$refreshLocalEligibility();
		if (this.cobbleauthentic$shinyButton == null || !this.cobbleauthentic$shinyButton.method_49606()) {
			return;
		}

		List<class_2561> tooltip = new ArrayList<>();
		// The four messages cover each combination of the enabled and eligible flags. Example:
		// enabled but not eligible shows shiny_button_selected_inactive.
		if (this.cobbleauthentic$shinyEnabled && this.cobbleauthentic$shinyEligible) {
			tooltip.add(class_2561.method_43471("gui.cobbleauthentic.beacon.shiny_button_active"));
		} else if (this.cobbleauthentic$shinyEnabled) {
			tooltip.add(class_2561.method_43471("gui.cobbleauthentic.beacon.shiny_button_selected_inactive"));
		} else if (this.cobbleauthentic$shinyEligible) {
			tooltip.add(class_2561.method_43471("gui.cobbleauthentic.beacon.shiny_button_enable"));
		} else {
			tooltip.add(class_2561.method_43471("gui.cobbleauthentic.beacon.shiny_button_requires_netherite"));
		}

		if (this.cobbleauthentic$beaconLevel > 0) {
			tooltip.add(class_2561.method_43469(
				"gui.cobbleauthentic.beacon.shiny_button_range",
				NetheriteBeaconShinyBonus.getRangeForLevel(this.cobbleauthentic$beaconLevel)
			));
		}

		context.method_51434(this.field_22793, tooltip, mouseX, mouseY);
	}

	@Override
	public void cobbleauthentic$acceptShinyState(BeaconShinyStatePayload payload) {
		// Replies for a different position, or replies arriving while no position is known, are
		// ignored.
		if (this.cobbleauthentic$beaconPos == null || !this.cobbleauthentic$beaconPos.equals(payload.beaconPos())) {
			return;
		}

		this.cobbleauthentic$shinyEnabled = payload.enabled();
		this.cobbleauthentic$shinyEligible = payload.eligible();
		this.cobbleauthentic$beaconLevel = payload.beaconLevel();
		this.cobbleauthentic$updateButtonState();

		class_310 minecraft = class_310.method_1551();
		// A non-blank message is passed to method_7353 with true; blank messages are skipped.
		if (!payload.message().isBlank() && minecraft.field_1724 != null) {
			minecraft.field_1724.method_7353(class_2561.method_43470(payload.message()), true);
		}
	}

	@Unique
	private void cobbleauthentic$refreshLocalEligibility() {
		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1687 == null || minecraft.field_1724 == null) {
			this.cobbleauthentic$shinyEligible = false;
			this.cobbleauthentic$beaconLevel = 0;
			this.cobbleauthentic$updateButtonState();
			return;
		}

		// The stored position is searched again if it is null or the block state there no longer
		// matches class_2246.field_10327.
		if (this.cobbleauthentic$beaconPos == null || !minecraft.field_1687.method_8320(this.cobbleauthentic$beaconPos).method_27852(class_2246.field_10327)) {
			this.cobbleauthentic$beaconPos = this.cobbleauthentic$findOpenedBeacon();
		}

		if (this.cobbleauthentic$beaconPos == null) {
			this.cobbleauthentic$shinyEligible = false;
			this.cobbleauthentic$beaconLevel = 0;
		} else {
			// These local results overwrite the eligible flag and level last set by
			// acceptShinyState, and they do so on every render.
			this.cobbleauthentic$beaconLevel = NetheriteBeaconShinyBonus.getAllNetheritePyramidLevel(minecraft.field_1687, this.cobbleauthentic$beaconPos);
			this.cobbleauthentic$shinyEligible = NetheriteBeaconShinyBonus.isActiveNetheriteBeacon(minecraft.field_1687, this.cobbleauthentic$beaconPos);
		}
		this.cobbleauthentic$updateButtonState();
	}

	@Unique
	private void cobbleauthentic$updateButtonState() {
		if (this.cobbleauthentic$shinyButton == null) {
			return;
		}

		this.cobbleauthentic$shinyButton.setSelected(this.cobbleauthentic$shinyEnabled);
		// Enabled-or-eligible means an enabled effect can still be switched off after the beacon
		// stops qualifying. Example: network true, enabled true, eligible false gives true.
		this.cobbleauthentic$shinyButton.field_22763 = this.cobbleauthentic$networkAvailable && (this.cobbleauthentic$shinyEnabled || this.cobbleauthentic$shinyEligible);
	}

	@Unique
	private void cobbleauthentic$toggleShinyEffect() {
		if (this.cobbleauthentic$beaconPos == null || !this.cobbleauthentic$networkAvailable) {
			return;
		}

		// The enabled flag is flipped before any reply; a later acceptShinyState for the same
		// position replaces it.
		boolean requestedEnabled = !this.cobbleauthentic$shinyEnabled;
		ClientPlayNetworking.send(new BeaconShinyActionPayload(
			this.cobbleauthentic$beaconPos,
			requestedEnabled ? BeaconShinyActionPayload.Action.ENABLE : BeaconShinyActionPayload.Action.DISABLE
		));
		this.cobbleauthentic$shinyEnabled = requestedEnabled;
		this.cobbleauthentic$updateButtonState();
	}

	@Unique
	private class_2338 cobbleauthentic$findOpenedBeacon() {
		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1687 == null || minecraft.field_1724 == null) {
			return null;
		}

		// The crosshair hit result is used first if the block there matches; the scan below runs
		// only otherwise.
		if (minecraft.field_1765 instanceof class_3965 hit) {
			class_2338 target = hit.method_17777();
			if (minecraft.field_1687.method_8320(target).method_27852(class_2246.field_10327)) {
				return target.method_10062();
			}
		}

		class_2338 center = minecraft.field_1724.method_24515();
		class_2338 nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		// The fallback scans a 21 by 21 by 21 cube around the player (9261 positions, with
		// SEARCH_RADIUS 10 each way) for class_2580 block entities. It keeps the closest by
		// method_5649, and on a tie the first one found wins because the comparison is strict
		// less-than.
		for (int xOffset = -SEARCH_RADIUS; xOffset <= SEARCH_RADIUS; xOffset++) {
			for (int yOffset = -SEARCH_RADIUS; yOffset <= SEARCH_RADIUS; yOffset++) {
				for (int zOffset = -SEARCH_RADIUS; zOffset <= SEARCH_RADIUS; zOffset++) {
					class_2338 candidate = center.method_10069(xOffset, yOffset, zOffset);
					if (minecraft.field_1687.method_8321(candidate) instanceof class_2580) {
						double distance = minecraft.field_1724.method_5649(candidate.method_10263() + 0.5, candidate.method_10264() + 0.5, candidate.method_10260() + 0.5);
						if (distance < nearestDistance) {
							nearestDistance = distance;
							nearest = candidate.method_10062();
						}
					}
				}
			}
		}

		// Null when no candidate lies inside the cube.
		return nearest;
	}
}
