/*
 * Declares thirteen puffradio sound handles, each built by register while the class initializes,
 * in declaration order. initialize has an empty body, so calling it just triggers that class
 * initialization and with it every register call.
 */
package com.quaretia.cobbleauth;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class ModSounds {
    /**
     * Each path is paired with the cobbleauthentic namespace, so this field's id has path
     * puffradio.adventure_begins under that namespace.
     */
    public static final class_6880.class_6883<class_3414> ADVENTURE_BEGINS = register("puffradio.adventure_begins");
    public static final class_6880.class_6883<class_3414> NEW_BARK_TOWN = register("puffradio.new_bark_town");
    public static final class_6880.class_6883<class_3414> CHERRYGROVE_CITY = register("puffradio.cherrygrove_city");
    public static final class_6880.class_6883<class_3414> UNION_CAVE = register("puffradio.union_cave");
    public static final class_6880.class_6883<class_3414> SPROUT_TOWER = register("puffradio.sprout_tower");
    public static final class_6880.class_6883<class_3414> GOLDENROD_CITY = register("puffradio.goldenrod_city");
    public static final class_6880.class_6883<class_3414> GOLDENROD_GAME_CORNER = register("puffradio.goldenrod_game_corner");
    public static final class_6880.class_6883<class_3414> ECRUTEAK_CITY = register("puffradio.ecruteak_city");
    public static final class_6880.class_6883<class_3414> AZALEA_TOWN = register("puffradio.azalea_town");
    public static final class_6880.class_6883<class_3414> PETALBURG_CITY = register("puffradio.petalburg_city");
    public static final class_6880.class_6883<class_3414> ROUTE_104 = register("puffradio.route_104");
    public static final class_6880.class_6883<class_3414> NATIONAL_PARK = register("puffradio.national_park");
    public static final class_6880.class_6883<class_3414> DEWFORD_TOWN = register("puffradio.dewford_town");

    private ModSounds() {}

    /**
     * One id serves as both the registry key and the argument to class_3414.method_47908, so the
     * key and the value built from it always carry the same id; a duplicate path would register
     * the same key twice.
     */
    private static class_6880.class_6883<class_3414> register(String path) {
        class_2960 id = class_2960.method_60655("cobbleauthentic", path);
        return class_2378.method_47985(class_7923.field_41172, id,
                class_3414.method_47908(id));
    }

    /**
     * Needs no body: any call to it forces the static field initializers above to run first.
     */
    public static void initialize() {
        // Fields register their SoundEvent objects when this class initializes.
    }
}
