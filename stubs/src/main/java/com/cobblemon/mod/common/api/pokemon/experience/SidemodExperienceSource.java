// Stand-in for Cobblemon's SidemodExperienceSource: only the members this mod calls.
package com.cobblemon.mod.common.api.pokemon.experience;

public record SidemodExperienceSource(String sidemodId) implements ExperienceSource {
}
