// Stand-in for Minecraft's class_1704 (BeaconScreenHandler): the open beacon's screen handler.
package net.minecraft;

public class class_1704 extends class_1703 {
}
