// Stand-in for Cobblemon's ExperienceSource: only the members this mod calls.
package com.cobblemon.mod.common.api.pokemon.experience;

public interface ExperienceSource {
}
