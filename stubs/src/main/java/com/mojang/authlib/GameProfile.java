// Stand-in for authlib's GameProfile: only the members this mod calls.
package com.mojang.authlib;

public record GameProfile(java.util.UUID getId, String getName) {
}
