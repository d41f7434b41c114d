/*
 * Draws a full-screen client page for one skill tree at a time, with its 40 nodes laid out on a
 * ball-shaped diagram, and lets the player page between trees and click to buy the next node.
 * Server state enters through acceptState, which keeps the newest payload in a static field shared
 * by every instance and then either opens this page or refreshes the rank map of the open one. The
 * page itself sends only a "request" action when first initialised and an "upgrade" action when a
 * click hits the next affordable node, so ranks change only when a later payload arrives. Each
 * draw pass recomputes hover while drawing the tree, and the side panels, bottom bar and click
 * handler then read that hover. Small fill-based helpers draw the circles, rings, lines, panels
 * and scaled text.
 */
package com.quaretia.cobbleauth.client;

import com.quaretia.cobbleauth.SkillTreeDefinition;
import com.quaretia.cobbleauth.network.SkillTreeActionPayload;
import com.quaretia.cobbleauth.network.SkillTreeStatePayload;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5348;

public final class TamerSkillTreeScreen extends class_437 {
    /**
     * Placeholder state used until acceptState stores a real payload; being static, it outlives
     * any one screen and lets a newly built screen show the last known ranks, points and message
     * at once.
     */
    private static SkillTreeStatePayload latestState = new SkillTreeStatePayload(
            false,
            0,
            1,
            0,
            "",
            ""
    );

    /**
     * Enum order sets the page order and the "n / total" counter.
     */
    private static final SkillTreeDefinition[] SKILLS = SkillTreeDefinition.values();
    /**
     * Static, so the shown page is kept across closing and reopening the screen.
     */
    private static int visibleSkillIndex = 0;

    /**
     * Node disc radius; hover also tests against it, allowing two extra pixels (see
     * drawCurrentSkillTree).
     */
    private static final int NODE_RADIUS = 7;
    /**
     * Outer arcs sit at OUTER_RADIUS - 2 = 118, while the ball outline is drawn at OUTER_RADIUS +
     * 8 = 128.
     */
    private static final int OUTER_RADIUS = 120;
    private static final int INNER_RADIUS = 82;

    private final class_437 parent;
    /**
     * Skill id to owned rank, rebuilt wholesale from each payload; a missing id reads as rank 0
     * through getOrDefault.
     */
    private final Map<String, Integer> ranks = new HashMap<>();

    /**
     * Cleared at the start of every draw pass and set only when the pointer is over a node; a
     * hoveredNode of 0 means no hover.
     */
    private SkillTreeDefinition hoveredSkill;
    private int hoveredNode;
    /**
     * Set by a left click on a node and cleared on page change; it is compared with the drawn
     * skill, so it applies only to the page it was made on.
     */
    private SkillTreeDefinition selectedSkill;
    private int selectedNode;
    private boolean requestedState;

    public TamerSkillTreeScreen(class_437 parent) {
        super(class_2561.method_43470("Tamer Skill Tree"));
        this.parent = parent;
        applyState(latestState);
    }

    /**
     * Receives a state payload. If the payload asks to open the page and it is not already
     * showing, a new screen is built with the current screen as its parent, and its constructor
     * reads the just-stored latestState. Otherwise an open screen only has its ranks refreshed;
     * points, level and message are read live from latestState while drawing.
     */
    public static void acceptState(SkillTreeStatePayload payload) {
        latestState = payload;
        class_310 client = class_310.method_1551();

        if (payload.openScreen() && !(client.field_1755 instanceof TamerSkillTreeScreen)) {
            client.method_1507(new TamerSkillTreeScreen(client.field_1755));
            return;
        }

        if (client.field_1755 instanceof TamerSkillTreeScreen screen) {
            screen.applyState(payload);
        }
    }

    /**
     * Clears before filling so that skills missing from the new payload fall back to rank 0
     * instead of keeping stale values.
     */
    private void applyState(SkillTreeStatePayload payload) {
        ranks.clear();
        ranks.putAll(decodeRanks(payload.ranks()));
    }

    @Override
    protected void method_25426() {
        // The flag makes repeated calls of this method on one instance send just one state
        // request; the two page buttons are added on every call.
        if (!requestedState) {
            requestedState = true;
            requestState();
        }

        int buttonY = 18;
        method_37063(new SkillMenuButton(field_22789 / 2 - 118, buttonY, 24, 18, class_2561.method_43470("<"), this::previousSkill));
        method_37063(new SkillMenuButton(field_22789 / 2 + 94, buttonY, 24, 18, class_2561.method_43470(">"), this::nextSkill));
    }

    private void previousSkill() {
        // Adding SKILLS.length before the modulo keeps the index non-negative, e.g. with 5 trees,
        // index 0 becomes (0 - 1 + 5) % 5 = 4.
        visibleSkillIndex = (visibleSkillIndex - 1 + SKILLS.length) % SKILLS.length;
        hoveredSkill = null;
        selectedSkill = null;
    }

    private void nextSkill() {
        visibleSkillIndex = (visibleSkillIndex + 1) % SKILLS.length;
        hoveredSkill = null;
        selectedSkill = null;
    }

    /**
     * When the action channel cannot be sent on, nothing is sent and the screen keeps showing the
     * cached state.
     */
    private void requestState() {
        if (ClientPlayNetworking.canSend(SkillTreeActionPayload.ID)) {
            ClientPlayNetworking.send(new SkillTreeActionPayload("request", ""));
        }
    }

    /**
     * Sends only the skill id; the rank stays unchanged here until the server answers with a new
     * state payload.
     */
    private void upgrade(SkillTreeDefinition skill) {
        if (skill == null) {
            return;
        }

        if (ClientPlayNetworking.canSend(SkillTreeActionPayload.ID)) {
            ClientPlayNetworking.send(new SkillTreeActionPayload("upgrade", skill.id()));
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Opaque base fill; the backdrop grid is drawn over it because the background hooks below
        // draw nothing.
        context.method_25294(0, 0, field_22789, field_22790, 0xFF04070D);
        drawBackdrop(context);

        // Hover is reset here and set again inside drawCurrentSkillTree, so the tree must be drawn
        // before the right panel and bottom bar, which read hover in this same pass.
        hoveredSkill = null;
        hoveredNode = 0;

        SkillTreeDefinition currentSkill = currentSkill();

        drawFramePanels(context, currentSkill);
        drawHeader(context, currentSkill);
        drawCurrentSkillTree(context, currentSkill, mouseX, mouseY);
        drawLeftPanel(context, currentSkill);
        drawRightPanel(context, currentSkill);
        drawBottomBar(context, currentSkill);

        // The parent's drawing runs last, after every custom layer.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private SkillTreeDefinition currentSkill() {
        // Clamps the index into range so an out-of-range value still picks an existing page.
        return SKILLS[Math.max(0, Math.min(visibleSkillIndex, SKILLS.length - 1))];
    }

    private void drawBackdrop(class_332 context) {
        int spacing = 34;

        // Grid of 1-pixel lines every 34 pixels across the whole screen.
        for (int x = 0; x < field_22789; x += spacing) {
            context.method_25294(x, 0, x + 1, field_22790, 0xFF0E1320);
        }

        for (int y = 0; y < field_22790; y += spacing) {
            context.method_25294(0, y, field_22789, y + 1, 0xFF0E1320);
        }
    }

    private void drawFramePanels(class_332 context, SkillTreeDefinition skill) {
        // Panel layout: the left panel spans x 22 to 174, the centre panel starts at 182 and ends
        // at width - 294, and the right panel spans width - 286 to width - 22, leaving 8-pixel
        // gaps; every panel runs from y 54 to height - 54.
        drawPanel(context, 14, 14, field_22789 - 28, field_22790 - 28, 0xEE071019, 0xFF1F2A38, 0x12000000);

        drawPanel(context, 22, 54, 152, field_22790 - 108, 0xCC09111B, 0xFF243140, 0x11000000);
        drawPanel(context, field_22789 - 286, 54, 264, field_22790 - 108, 0xCC09111B, 0xFF243140, 0x11000000);
        drawPanel(context, 182, 54, field_22789 - 476, field_22790 - 108, 0xB0081018, 0xFF243140, 0x00000000);

        // Same centre as drawCurrentSkillTree and drawPokeballBase; all three must agree for the
        // layers to line up.
        int centerX = field_22789 / 2 - 20;
        int centerY = field_22790 / 2 + 6;

        fillCircle(context, centerX, centerY, 28, 0xFF1B2332);
        ring(context, centerX, centerY, 28, 0xFF967B44);
        ring(context, centerX, centerY, 18, brighten(skill.category().color(), 0.10F));
        context.method_27534(field_22793, class_2561.method_43470(skill.category().displayName().substring(0, 1)), centerX, centerY - 4, 0xFFF8E6B2);
    }

    private void drawHeader(class_332 context, SkillTreeDefinition skill) {
        context.method_27534(field_22793, class_2561.method_43470("TAMER SKILL TREE"), field_22789 / 2, 22, 0xFFFFFFFF);
        context.method_27534(field_22793, class_2561.method_43470(skill.displayName().toUpperCase(Locale.ROOT)),
                field_22789 / 2, 36, brighten(skill.category().color(), 0.25F));

        String page = (visibleSkillIndex + 1) + " / " + SKILLS.length;
        context.method_27535(field_22793, class_2561.method_43470(page), field_22789 / 2 + 128, 24, 0xFFC9D4E5);

        // Points and level come straight from latestState, so they update as soon as acceptState
        // stores a payload, even before ranks are reapplied.
        String points = "Skill Points: " + latestState.availablePoints();
        context.method_27535(field_22793, class_2561.method_43470(points), 30, 24, 0xFF72F2A1);

        String level = "Tamer Lv. " + latestState.tamerLevel();
        // Right-aligned: the text width is subtracted so its end sits 30 pixels from the right
        // edge.
        context.method_27535(field_22793, class_2561.method_43470(level), field_22789 - field_22793.method_1727(level) - 30, 24, 0xFFFFE38A);
    }

    private void drawCurrentSkillTree(class_332 context, SkillTreeDefinition skill, int mouseX, int mouseY) {
        int centerX = field_22789 / 2 - 20;
        int centerY = field_22790 / 2 + 6;
        int ownedRank = ranks.getOrDefault(skill.id(), 0);

        drawPokeballBase(context, centerX, centerY, skill);

        NodePoint previous = null;
        // Path segments: the segment entering node n is coloured once n is owned, e.g. with rank 3
        // the segments 1→2 and 2→3 are lit and 3→4 is grey.
        for (int node = 1; node <= 40; node++) {
            NodePoint point = nodePoint(centerX, centerY, node);

            if (previous != null) {
                int color = node <= ownedRank ? skill.category().color() : 0xFF5A6271;
                drawSolidLine(context, previous.x, previous.y, point.x, point.y, color, 2);
            }

            previous = point;
        }

        // Cross links between node pairs; a link lights only when both ends are owned, i.e. rank ≥
        // the larger index, e.g. {33, 25} needs rank 33.
        int[][] links = {{2, 20}, {5, 18}, {8, 15}, {11, 13}, {25, 32}, {27, 30}, {33, 25}, {40, 32}};
        for (int[] link : links) {
            NodePoint a = nodePoint(centerX, centerY, link[0]);
            NodePoint b = nodePoint(centerX, centerY, link[1]);
            int color = ownedRank >= Math.max(link[0], link[1]) ? multiplyAlpha(skill.category().color(), 0.45F) : 0xFF343C4B;
            drawSolidLine(context, a.x, a.y, b.x, b.y, color, 1);
        }

        for (int node = 1; node <= 40; node++) {
            NodePoint point = nodePoint(centerX, centerY, node);
            boolean owned = node <= ownedRank;
            // Available means this is the very next node and the current points cover its cost;
            // only such a node gets the yellow outline and can be bought on click.
            boolean available = node == ownedRank + 1 && latestState.availablePoints() >= SkillTreeDefinition.nodeCost(node);
            // Hit test uses a radius of NODE_RADIUS + 2 = 9, so the squared distance must be ≤ 81;
            // where hit areas overlap, the later node in the loop wins.
            boolean hovered = distanceSquared(mouseX, mouseY, point.x, point.y) <= (NODE_RADIUS + 2) * (NODE_RADIUS + 2);
            boolean selected = selectedSkill == skill && selectedNode == node;
            // Node 1 and multiples of 5 are drawn one pixel larger and always labelled.
            boolean milestone = node % 5 == 0 || node == 1 || node == 40;

            int fill = owned ? darken(skill.category().color(), 0.55F) : 0xFF151C27;
            int outline = owned ? brighten(skill.category().color(), 0.15F) : available ? 0xFFFFE38A : 0xFF9AA3B0;

            if (hovered || selected) {
                outline = 0xFFFFFFFF;
                // Halo one pixel wider than a milestone disc, tinted white at 16% alpha.
                fillCircle(context, point.x, point.y, NODE_RADIUS + 3, multiplyAlpha(outline, 0.16F));
            }

            int radius = milestone ? NODE_RADIUS + 1 : NODE_RADIUS;
            fillCircle(context, point.x, point.y, radius, fill);
            ring(context, point.x, point.y, radius, outline);

            if (milestone || hovered || selected) {
                drawTinyCentered(context, Integer.toString(node), point.x, point.y - 3,
                        owned ? 0xFFFFFFFF : 0xFFD7DCE4);
            }

            if (hovered) {
                hoveredSkill = skill;
                hoveredNode = node;
            }
        }
    }

    private void drawPokeballBase(class_332 context, int centerX, int centerY, SkillTreeDefinition skill) {
        // The top half is tinted with the category colour at 11% of its alpha, the bottom half
        // with a fixed dim colour, and a horizontal line forms the seam.
        int topTint = multiplyAlpha(brighten(skill.category().color(), 0.18F), 0.11F);
        int bottomTint = 0x161E2635;

        fillHalfCircle(context, centerX, centerY, OUTER_RADIUS + 8, true, topTint);
        fillHalfCircle(context, centerX, centerY, OUTER_RADIUS + 8, false, bottomTint);

        drawCircleOutline(context, centerX, centerY, OUTER_RADIUS + 8, 96, 0xFFCCD2DB, 2);
        drawSolidLine(context, centerX - OUTER_RADIUS - 8, centerY, centerX + OUTER_RADIUS + 8, centerY, 0xFFCCD2DB, 2);
        fillCircle(context, centerX, centerY, 34, 0xFF081019);
        ring(context, centerX, centerY, 34, 0xFFCCD2DB);
        fillCircle(context, centerX, centerY, 18, 0xFF0F1724);
        ring(context, centerX, centerY, 18, brighten(skill.category().color(), 0.15F));
    }

    private void drawLeftPanel(class_332 context, SkillTreeDefinition skill) {
        int x = 34;
        int y = 68;
        int rank = ranks.getOrDefault(skill.id(), 0);

        context.method_27535(field_22793, class_2561.method_43470("TREE STATUS"), x, y, 0xFFFFFFFF);
        y += 18;
        // Both "unlocked" and "assigned" lines show the same rank value.
        context.method_27535(field_22793, class_2561.method_43470("Points Unlocked: " + rank + "/40"), x, y, 0xFFFFD477);
        y += 12;
        context.method_27535(field_22793, class_2561.method_43470("Points Assigned: " + rank), x, y, 0xFFC9D4E5);
        y += 12;
        context.method_27535(field_22793, class_2561.method_43470("Current Multiplier: x" + format(skill.multiplier(rank))), x, y, brighten(skill.category().color(), 0.20F));

        y += 18;
        context.method_27535(field_22793, class_2561.method_43470("NODE COST BANDS"), x, y, 0xFFFFFFFF);
        y += 16;
        // The cost bands are fixed text and are not read from SkillTreeDefinition.nodeCost.
        drawTinyText(context, "1-5: 1 pt", x, y, 0xFFD7DCE4);
        y += 10;
        drawTinyText(context, "6-10: 2 pts", x, y, 0xFFD7DCE4);
        y += 10;
        drawTinyText(context, "11-15: 3 pts", x, y, 0xFFD7DCE4);
        y += 10;
        drawTinyText(context, "16-20: 4 pts", x, y, 0xFFD7DCE4);
        y += 10;
        drawTinyText(context, "21-25: 5 pts", x, y, 0xFFD7DCE4);
        y += 10;
        drawTinyText(context, "26-30: 6 pts", x, y, 0xFFD7DCE4);
        y += 10;
        drawTinyText(context, "31-35: 7 pts", x, y, 0xFFD7DCE4);
        y += 10;
        drawTinyText(context, "36-40: 8 pts", x, y, 0xFFD7DCE4);

        y += 18;
        context.method_27535(field_22793, class_2561.method_43470("POINT SOURCES"), x, y, 0xFFFFFFFF);
        y += 16;
        drawTinyText(context, "\u2022 1 point per battle-earned Pok\u00e9mon level", x, y, 0xFFD7DCE4);
        y += 10;
        drawTinyText(context, "\u2022 +1 point per completed Pok\u00e9 Job", x, y, 0xFFD7DCE4);
        y += 10;
        drawTinyText(context, "\u2022 Candy/item levels give no points", x, y, 0xFFD7DCE4);
    }

    private void drawRightPanel(class_332 context, SkillTreeDefinition skill) {
        int x = field_22789 - 272;
        int y = 68;
        int rank = ranks.getOrDefault(skill.id(), 0);
        // Preview priority is the hovered node, then the selected node, then the next rank capped
        // at 40, e.g. rank 40 with nothing hovered previews node min(41, 40) = 40.
        int previewNode = hoveredSkill == skill && hoveredNode > 0
                ? hoveredNode
                : selectedSkill == skill && selectedNode > 0
                ? selectedNode
                : Math.min(rank + 1, 40);

        context.method_27535(field_22793, class_2561.method_43470("POK\u00c9 ATTRIBUTES"), x, y, 0xFFFFFFFF);
        y += 18;
        context.method_27535(field_22793, class_2561.method_43470("Category"), x, y, 0xFFFFD477);
        context.method_27535(field_22793, class_2561.method_43470(skill.category().displayName()), x + 92, y, brighten(skill.category().color(), 0.20F));
        y += 12;
        context.method_27535(field_22793, class_2561.method_43470("Tree"), x, y, 0xFFFFD477);
        context.method_27535(field_22793, class_2561.method_43470(skill.displayName()), x + 92, y, 0xFFC9D4E5);
        y += 12;
        context.method_27535(field_22793, class_2561.method_43470("Current Rank"), x, y, 0xFFFFD477);
        context.method_27535(field_22793, class_2561.method_43470(rank + "/40"), x + 92, y, 0xFFC9D4E5);
        y += 12;
        context.method_27535(field_22793, class_2561.method_43470("Current Bonus"), x, y, 0xFFFFD477);
        context.method_27535(field_22793, class_2561.method_43470("x" + format(skill.multiplier(rank))), x + 92, y, 0xFFC9D4E5);
        y += 12;
        context.method_27535(field_22793, class_2561.method_43470("Preview Bonus"), x, y, 0xFFFFD477);
        context.method_27535(field_22793, class_2561.method_43470("x" + format(skill.multiplier(previewNode))), x + 92, y, 0xFFC9D4E5);

        y += 22;
        context.method_27535(field_22793, class_2561.method_43470("SKILL DESCRIPTION"), x, y, 0xFFFFFFFF);
        y += 18;
        wrapTinyText(context, skill.description(), x, y, 240, 0xFFD7DCE4);

        // Fixed 44-pixel advance after the description, not derived from how many lines it wrapped
        // into.
        y += 44;
        context.method_27535(field_22793, class_2561.method_43470("NEXT NODE"), x, y, 0xFFFFFFFF);
        y += 16;
        if (rank >= 40) {
            drawTinyText(context, "This tree is fully maxed at x5.0.", x, y, 0xFFD7DCE4);
            y += 10;
            drawTinyText(context, "Use the arrows above to switch pages.", x, y, 0xFFD7DCE4);
        } else {
            // Only reached when rank < 40, so the node asked for is at most 40.
            int nextCost = SkillTreeDefinition.nodeCost(rank + 1);
            drawTinyText(context, "Next unlock: Node " + (rank + 1), x, y, 0xFFD7DCE4);
            y += 10;
            drawTinyText(context, "Cost: " + nextCost + (nextCost == 1 ? " point" : " points"), x, y, 0xFFD7DCE4);
            y += 10;
            drawTinyText(context, latestState.availablePoints() >= nextCost ? "Status: Ready to learn" : "Status: Need more skill points", x, y,
                    latestState.availablePoints() >= nextCost ? 0xFF72F2A1 : 0xFFFFD477);
            y += 10;
            drawTinyText(context, "Hover a node to preview its exact rank.", x, y, 0xFFD7DCE4);
        }
    }

    private void drawBottomBar(class_332 context, SkillTreeDefinition skill) {
        int x = 24;
        int y = field_22790 - 42;
        drawPanel(context, x, y, field_22789 - 48, 20, 0xDD071019, 0xFF243140, 0x00000000);

        String leftMessage;
        // Bottom text follows the hover from this draw pass: owned nodes read as learned, the next
        // node shows its cost, and later nodes read as locked.
        if (hoveredSkill == skill && hoveredNode > 0) {
            int rank = ranks.getOrDefault(skill.id(), 0);
            if (hoveredNode <= rank) {
                leftMessage = "Learned Node " + hoveredNode;
            } else if (hoveredNode == rank + 1) {
                int cost = SkillTreeDefinition.nodeCost(hoveredNode);
                leftMessage = "Click Node " + hoveredNode + " to learn it \u2014 Cost: " + cost + (cost == 1 ? " point" : " points");
            } else {
                leftMessage = "Locked \u2014 unlock the previous node first";
            }
        } else {
            leftMessage = "Each page is shaped like a Pok\u00e9 Ball. Use the arrows above to switch trees.";
        }

        context.method_27535(field_22793, class_2561.method_43470(leftMessage), x + 10, y + 6, 0xFFD7DCE4);

        // The server message is right-aligned 36 pixels from the right edge and is skipped when
        // blank.
        if (!latestState.message().isBlank()) {
            String message = latestState.message();
            context.method_27535(field_22793, class_2561.method_43470(message), field_22789 - field_22793.method_1727(message) - 36, y + 6, 0xFF9DE0FF);
        }
    }

    /**
     * Maps node 1–40 to a position. Nodes 1–12 lie on the outer top arc from 200° to 200 + 11 ×
     * 12.727 = 340°, and 13–20 on an inner top arc at radius 76 from 335° back to 205°. Nodes
     * 21–24 sit on the horizontal seam, 25–32 on an inner bottom arc from 155° to 25°, and 33–40
     * on the outer bottom arc from 20° to 160°. Because screen y grows downward, angles between
     * 180° and 360° land above the centre.
     */
    private NodePoint nodePoint(int centerX, int centerY, int node) {
        if (node <= 12) {
            return polarPoint(centerX, centerY, OUTER_RADIUS - 2, 200.0 + ((node - 1) * 12.727272727272727D));
        }

        if (node <= 20) {
            return polarPoint(centerX, centerY, 76, 335.0 - ((node - 13) * 18.571428571428573D));
        }

        if (node <= 24) {
            int[] seamX = {-92, -58, 58, 92};
            // Seam offsets for nodes 21 to 24, indexed by node - 21.
            return new NodePoint(centerX + seamX[node - 21], centerY);
        }

        if (node <= 32) {
            return polarPoint(centerX, centerY, 76, 155.0 - ((node - 25) * 18.571428571428573D));
        }

        // Any node above 32, including indices past 40, falls through to this outer bottom arc.
        return polarPoint(centerX, centerY, OUTER_RADIUS - 2, 20.0 + ((node - 33) * 20.0D));
    }

    /**
     * Rounds each axis separately; e.g. node 1 at 200° with radius 118 gives offsets of
     * round(-110.9) = -111 and round(-40.4) = -40.
     */
    private NodePoint polarPoint(int centerX, int centerY, int radius, double angleDegrees) {
        double angle = Math.toRadians(angleDegrees);
        int x = centerX + (int) Math.round(Math.cos(angle) * radius);
        int y = centerY + (int) Math.round(Math.sin(angle) * radius);
        return new NodePoint(x, y);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        SkillTreeDefinition currentSkill = currentSkill();

        if (button == 0 && hoveredSkill == currentSkill && hoveredNode > 0) {
            selectedSkill = hoveredSkill;
            selectedNode = hoveredNode;

            int rank = ranks.getOrDefault(currentSkill.id(), 0);
            if (hoveredNode == rank + 1 && latestState.availablePoints() >= SkillTreeDefinition.nodeCost(hoveredNode)) {
                upgrade(currentSkill);
            }

            return true;
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Key 263 pages back and key 262 pages forward; other keys go to the parent handler.
        if (keyCode == 263) {
            previousSkill();
            return true;
        }

        if (keyCode == 262) {
            nextSkill();
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // Going back switches to the screen that was showing when this one was opened, instead of
        // just closing.
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    protected void method_57734(float delta) {
        // Intentionally empty.
    }

    protected void method_57735(class_332 context) {
        // Intentionally empty. The full-screen fill and backdrop lines are drawn in render.
    }

    public boolean method_25421() {
        return false;
    }

    private static void drawCircleOutline(class_332 context, int cx, int cy, int radius, int segments, int color, int thickness) {
        NodePoint previous = null;

        // Runs segments + 1 points so the last point equals the first and closes the loop; with 96
        // segments at radius 128 each chord is about 8.4 pixels.
        for (int i = 0; i <= segments; i++) {
            double angle = Math.PI * 2.0D * i / segments;
            NodePoint point = new NodePoint(
                    cx + (int) Math.round(Math.cos(angle) * radius),
                    cy + (int) Math.round(Math.sin(angle) * radius)
            );

            if (previous != null) {
                drawSolidLine(context, previous.x, previous.y, point.x, point.y, color, thickness);
            }

            previous = point;
        }
    }

    private static void fillHalfCircle(class_332 context, int cx, int cy, int radius, boolean topHalf, int color) {
        int radiusSq = radius * radius;
        // Both ranges include row y = 0, so the centre row is painted by the top and the bottom
        // call.
        int startY = topHalf ? -radius : 0;
        int endY = topHalf ? 0 : radius;

        for (int y = startY; y <= endY; y++) {
            // Half-width of each row is floor(sqrt(r² - y²)); the max(0, …) keeps the root
            // non-negative.
            int half = (int) Math.sqrt(Math.max(0, radiusSq - (y * y)));
            context.method_25294(cx - half, cy + y, cx + half + 1, cy + y + 1, color);
        }
    }

    private static void drawSolidLine(class_332 context, int x1, int y1, int x2, int y2, int color, int thickness) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Steps along the longer axis, so consecutive points differ by at most one pixel on it;
        // integer division truncates toward zero.
        int steps = Math.max(Math.abs(dx), Math.abs(dy));

        if (steps <= 0) {
            context.method_25294(x1, y1, x1 + 1, y1 + 1, color);
            return;
        }

        // Each point is stamped as a square of side 2 × half + 1, e.g. thickness 2 gives 3 × 3
        // squares and thickness 1 gives single pixels.
        int half = Math.max(0, thickness / 2);

        for (int i = 0; i <= steps; i++) {
            int x = x1 + (dx * i / steps);
            int y = y1 + (dy * i / steps);
            context.method_25294(x - half, y - half, x + half + 1, y + half + 1, color);
        }
    }

    private static void fillCircle(class_332 context, int cx, int cy, int radius, int color) {
        int radiusSq = radius * radius;

        for (int y = -radius; y <= radius; y++) {
            // Example: radius 7, row y = 3 gives floor(sqrt(49 - 9)) = 6, filling from cx - 6 to
            // cx + 6.
            int half = (int) Math.sqrt(Math.max(0, radiusSq - (y * y)));
            context.method_25294(cx - half, cy + y, cx + half + 1, cy + y + 1, color);
        }
    }

    /**
     * Fills each pixel whose squared distance lies between (r - 2)² and r², e.g. r = 7 keeps 25 to
     * 49, a band about two pixels thick, tested pixel by pixel over a (2r + 1)² square.
     */
    private static void ring(class_332 context, int cx, int cy, int radius, int color) {
        int outer = radius * radius;
        int inner = Math.max(0, (radius - 2) * (radius - 2));

        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                int d = (x * x) + (y * y);
                if (d <= outer && d >= inner) {
                    context.method_25294(cx + x, cy + y, cx + x + 1, cy + y + 1, color);
                }
            }
        }
    }

    private static void drawPanel(class_332 context, int x, int y, int width, int height, int fill, int outline, int accent) {
        // Filling the whole rectangle with the outline colour and then an inset rectangle with the
        // fill leaves a 1-pixel border.
        context.method_25294(x, y, x + width, y + height, outline);
        context.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, fill);

        // The 4-pixel top strip is drawn only when the accent's alpha byte is non-zero, e.g.
        // 0x12000000 draws it and 0x00000000 skips it.
        if (((accent >>> 24) & 0xFF) != 0) {
            context.method_25294(x + 1, y + 1, x + width - 1, y + 5, accent);
        }
    }

    private void drawTinyCentered(class_332 context, String text, int x, int y, int color) {
        float scale = 0.62F;
        // Push and pop must stay paired so that the translate and 0.62 scale affect only this
        // text; the text is drawn at the origin of the moved frame.
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_27534(field_22793, class_2561.method_43470(text), 0, 0, color);
        context.method_51448().method_22909();
    }

    private void drawTinyText(class_332 context, String text, int x, int y, int color) {
        float scale = 0.62F;
        context.method_51448().method_22903();
        context.method_51448().method_46416(x, y, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_27535(field_22793, class_2561.method_43470(text), 0, 0, color);
        context.method_51448().method_22909();
    }

    private void wrapTinyText(class_332 context, String text, int x, int y, int maxWidth, int color) {
        // Wrapping is measured at the font's unscaled width, but lines are drawn at 0.62 scale, so
        // a 240 limit yields lines about 149 pixels wide, spaced 10 pixels apart.
        List<class_5348> wrapped = field_22793.method_27527().method_27498(text, maxWidth, class_2583.field_24360);
        int lineY = y;

        for (class_5348 line : wrapped) {
            drawTinyText(context, line.getString(), x, lineY, color);
            lineY += 10;
        }
    }

    /**
     * Scales each colour channel by the factor and keeps alpha; e.g. a channel of 200 with 0.55
     * becomes 110.
     */
    private static int darken(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;

        return (a << 24)
                | (((int) (r * factor)) << 16)
                | (((int) (g * factor)) << 8)
                | ((int) (b * factor));
    }

    /**
     * Moves each channel toward 255 by the factor; e.g. 100 with 0.25 becomes 100 + 155 × 0.25 =
     * 138 after truncation.
     */
    private static int brighten(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;

        r = Math.min(255, (int) (r + (255 - r) * factor));
        g = Math.min(255, (int) (g + (255 - g) * factor));
        b = Math.min(255, (int) (b + (255 - b) * factor));

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Scales only alpha, rounded and clamped to 0–255; e.g. 255 × 0.45 = 114.75 becomes 115.
     */
    private static int multiplyAlpha(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        a = Math.max(0, Math.min(255, Math.round(a * factor)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    private static int distanceSquared(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        // Rounded to an int for the hit-test comparison in drawCurrentSkillTree.
        return (int) Math.round((dx * dx) + (dy * dy));
    }

    /**
     * Parses "id=rank" entries separated by ';'. Entries without '=', with an empty id, or with a
     * non-integer rank are skipped, and a later duplicate id overwrites an earlier one, e.g.
     * "a=3;b;=4;c=x;a=5" yields only a=5.
     */
    private static Map<String, Integer> decodeRanks(String encoded) {
        Map<String, Integer> result = new HashMap<>();

        if (encoded == null || encoded.isBlank()) {
            return result;
        }

        for (String part : encoded.split(";")) {
            int equals = part.indexOf('=');
            if (equals <= 0) {
                continue;
            }

            try {
                result.put(part.substring(0, equals), Integer.parseInt(part.substring(equals + 1)));
            } catch (NumberFormatException ignored) {
            }
        }

        return result;
    }

    private static String format(float value) {
        // Locale.ROOT keeps '.' as the decimal mark whatever the system locale; e.g. 2.0 prints as
        // "2.0".
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private record NodePoint(int x, int y) {
    }

}
