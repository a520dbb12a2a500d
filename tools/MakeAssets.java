/*
 * Generates the placeholder assets and writes them under OUT, with main calling each generator
 * once in a fixed order. Each generator builds its files as text or as an image and hands them to
 * write, which resolves the path under OUT and creates the folders first. Images are drawn by
 * fill, one shape per region, and encoded by the hand-written png and chunk; atlas packs the
 * regions for the game atlases and the Spine atlases alike. Sound names and scale keys are not
 * listed here: grep finds them in src/main/java, so those files follow whatever the sources name
 * at the time of the run.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Writes the placeholder assets under src/main/assets: atlases with one solid shape per region,
 * fonts (DejaVu Sans Bold), particle effects, Spine skeletons, tones, backgrounds, the
 * English and French strings and the levels. Run once from the project root and commit the output:
 * java tools/MakeAssets.java   (needs oggenc from vorbis-tools and fonts-dejavu-core)
 */
public class MakeAssets {
    /**
     * A relative path, so every output lands under the working directory; a run from another
     * folder writes a second tree there.
     */
    static final Path OUT = Paths.get("src/main/assets");
    /**
     * Paired by index with JEWEL_RGB: entry j of one names the jewel whose colour is entry j of
     * the other, and atlases and spine both rely on that pairing.
     */
    static final String[] JEWEL = {"Type1", "Type2", "Type3", "Type4", "Type5"};
    static final String[] JEWEL_RGB = {"E53935", "43A047", "1E88E5", "FDD835", "8E24AA"};

    public static void main(String[] args) throws Exception {
        // Set before any AWT class is touched, because the headless flag is read only once, when
        // the graphics environment starts up.
        System.setProperty("java.awt.headless", "true");
        atlases();
        fonts();
        effects();
        spine();
        sounds();
        // A 640x256 solid rectangle, encoded by this tool's own PNG writer.
        write("backgrounds/level_bg.png", png(image(640, 256, "1B5E20", null, false)));
        // JPEG has no alpha channel, so this image is built as RGB and filled directly; image()
        // would return an ARGB image.
        BufferedImage top = new BufferedImage(640, 266, BufferedImage.TYPE_INT_RGB);
        fill(top, 0, 0, 640, 266, "33691E", null, false);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(top, "jpg", jpg);
        write("backgrounds/level_top.jpg", jpg.toByteArray());
        strings();
        levels();
    }

    // ---- atlases: "name w h RRGGBB[AA] [o]|word" (o = oval); every pak also gets "particle"

    static final String[] SHARED = {"particle 16 16 FFFFFF o", "blur 16 16 000000A0", "coin 37 35 FFC107 o",
            "arrow 40 40 FFEB3B|v", "cell_white 70 70 D7CCC8", "cell_black 70 70 A1887F", "cell_hole 90 90 3E2723 o",
            "fall_arrow 40 40 FF6F00|v", "leadboard_icon 50 50 00838F|Top", "light_special 90 90 FFFFFF90 o",
            "effect_aqua 90 90 4FC3F7C0 o", "effect_cow 90 90 BCAAA4C0 o", "effect_monster_Type1 90 90 E53935C0 o"};

    /**
     * Builds the spec lists of the five game atlases and the lucky wheel, one atlas() call each;
     * atlas() adds the shared regions and packs them.
     */
    static void atlases() throws Exception {
        // list() returns a mutable copy, which is needed because the booster loop appends to it
        // and atlas() appends and sorts in place.
        List<String> dialogScreen = list("bg_number_coin 60 32 5D4037", "bg_number_coin_dis 60 32 9E9E9E",
                "booster_bg_left 243 480 3E2723", "box_mission_center 64 166 4E342E", "box_mission_left 60 166 5D4037",
                "btn_button_bg 248 100 6A1B9A", "btn_button_bg_green 248 100 2E7D32", "btn_buy 160 70 EF6C00",
                "btn_gray_medium 180 73 757575", "btn_green_medium 180 73 2E7D32", "btn_music 88 88 1565C0|Music",
                "btn_music_off 88 88 616161|Music off", "btn_sound 88 88 1565C0|Sound",
                "btn_sound_off 88 88 616161|Sound off", "btn_video_free 180 73 00897B", "btn_wood_button 100 72 8D5524",
                "btn_wood_long 200 72 8D5524", "chest 120 100 FFB300|Chest", "chop_left 15 50 6D4C41",
                "coin_bg2 150 50 4E342E", "fail_cover_left 250 300 37474F", "fail_title 486 90 B71C1C",
                "free_coin_text 70 50 FFB300 o", "free_move_bg_left 243 400 3E2723",
                "home_gray_icon 60 60 9E9E9E|Home", "home_icon 60 60 1E88E5|Home", "icon_coin_bg 38 38 FFE082 o",
                "icon_egypt 80 80 FF8F00 o", "model_fail 200 200 C62828 o", "model_help 160 160 0277BD o",
                "model_win 200 200 2E7D32 o", "new_high_score 144 60 FFD600|New best!", "next_icon 60 60 43A047|Next",
                "pause_left 243 560 311B92", "play_icon 60 60 43A047|Play", "replay_gray_icon 60 60 9E9E9E|Replay",
                "replay_icon 60 60 1E88E5|Replay", "shop_icon 60 60 F9A825|Shop", "text_5_move 160 50 FFB300|+5 moves",
                "tick_done 50 50 43A047|\u2713", "video 40 40 D32F2F|Video", "win_left 243 680 3E2723",
                "win_score_bg 300 110 4E342E", "win_star_grey 112 100 9E9E9E o", "win_star_lion 40 40 FF6F00 o",
                "win_star_star 38 38 FFD600 o");
        // Each booster is {region, colour, label}. It gets a coloured region and a grey "_dis"
        // region; for "coin", e.g., only "coin_dis 80 80 9E9E9E|Coins" is added, and atlas() then
        // supplies the shared 37x35 "coin" oval.
        String[][] boosters = {{"bomb", "212121", "Bomb"}, {"thunder", "FFEB3B", "Thunder"}, {"thunderv", "FBC02D", "Thunder V"},
                {"collect_fruit", "F06292", "Collect"}, {"harvest", "7CB342", "Harvest"}, {"coin", "FFC107", "Coins"}};
        for (String[] b : boosters) {
            // The coloured "coin" is skipped because a spec named "coin" here would stop atlas()
            // from adding the shared coin.
            if (!b[0].equals("coin")) dialogScreen.add(b[0] + " 80 80 " + b[1] + "|" + b[2]);
            dialogScreen.add(b[0] + "_dis 80 80 9E9E9E|" + b[2]);
        }
        atlas("dialog_screen", dialogScreen);

        List<String> mainIcon = list("aqua 90 90 4FC3F7 o", "aqua_box 90 90 0288D1", "bag 90 90 8D6E63 o", "big_locker 180 180 FFB300",
                "big_pyramid_bg 177 177 D7CCC8", "big_s_locker 180 180 FF7043", "blocker 90 90 795548", "blocker_key 90 90 FFD54F o",
                "blocker_special 84 84 455A64", "blocker_u 66 76 5D4037", "boat 140 70 6D4C41", "bomb 90 90 212121 o",
                "box 90 90 A1887F", "candle1 90 90 FFF59D", "candle2 90 90 FF9800", "cell_x2 90 90 00BCD430",
                "flip_bg 90 90 BDBDBD", "flip_door 50 74 6D4C41", "flip_mummy_white 38 80 F5F5F5 o", "lion_bg 88 88 8D6E63",
                "lotus 60 60 F48FB1 o", "lotus1 90 90 F06292 o", "lotus2 54 54 EC407A o", "lotus_bg 180 180 AD1457 o",
                "mummy_eye 16 10 D50000 o", "onion_gem 90 90 CE93D8 o", "onion_ground 90 90 A1887F", "onion_ground_deco 20 20 8D6E63 o",
                "pharaoh_eye_red 26 16 D50000 o", "power1 90 90 00ACC1 o", "power2 90 90 00897B o", "power2x2 180 180 FFCA28",
                "power2x2_mask1 180 180 FFCA2880", "power2x2_mask2 180 180 FFA00080", "power2x2_mask3 180 180 FF6F0080",
                "rock 60 60 757575 o", "skeleton_blood 36 36 B71C1C80", "spider_bg 90 90 424242", "spider_door 84 90 616161",
                "super_chain 87 87 37474FA0", "Torch_off 90 78 5D4037", "water_back 180 90 0277BD", "water_front 180 90 4FC3F780",
                "fall_cover 90 90 90A4AEA0", "stretch 90 90 80DEEA80", "blocker_flip_o 90 90 F5F5F5 o", "big_locker_gold 90 90 FFB300",
                "cell_type 90 90 BCAAA480", "findkey 90 90 FFD54F80", "skeleton 90 90 ECEFF1 o", "gecko 90 90 8BC34A o",
                "boat_rock 60 60 757575 o", "ColorLocker 90 90 FF7043");
        for (String s : new String[]{"h3 90 10", "h4 90 10", "v2 90 6", "v3 16 12", "v4 16 12", "v5 10 90", "v6 10 90", "v8 10 10",
                "v9 10 10", "v10 9 9", "v11 9 9"}) // the outline: edges, corners and the lip above the top edge
            mainIcon.add("onion_ground_" + s + " 5D4037");
        // Light to dark; big_pyramid i takes tones[i-1] and blocker i takes tones[i+1].
        String[] tones = {"EFEBE9", "D7CCC8", "BCAAA4", "A1887F", "8D6E63", "6D4C41", "4E342E"};
        String[] steps = {"60 59", "49 59", "63 59", "56 33", "52 33", "66 54", "52 31"}; // the pieces PyramidLevel stacks
        // Gives, e.g., "big_pyramid1 60 59 EFEBE9" for i = 1 and "big_pyramid7 52 31 4E342E" for i
        // = 7.
        for (int i = 1; i <= 7; i++) mainIcon.add("big_pyramid" + i + " " + steps[i - 1] + " " + tones[i - 1]);
        // The region is labelled with its number and darkens as the number rises: blocker1 gets
        // BCAAA4, blocker5 gets 4E342E.
        for (int i = 1; i <= 5; i++) mainIcon.add("blocker" + i + " 90 90 " + tones[i + 1] + "|" + i);
        for (int i = 1; i <= 3; i++) {
            // Variants 1 to 3 of each family; the two-digit suffixes appended on the next lines
            // turn RRGGBB into RRGGBBAA, so chain1 and ice1 are the most transparent (alpha 60)
            // and variant 3 the least (C0).
            mainIcon.add("blocker3" + i + " 90 78 " + new String[]{"546E7A", "78909C", "B0BEC5"}[i - 1]);
            mainIcon.add("chain" + i + " 90 90 9E9E9E" + new String[]{"60", "90", "C0"}[i - 1]);
            mainIcon.add("ice" + i + " 90 90 B3E5FC" + new String[]{"60", "90", "C0"}[i - 1]);
            mainIcon.add("cell_type" + i + " 90 90 " + new String[]{"BCAAA4", "A1887F", "8D6E63"}[i - 1] + "80");
        }
        for (int i = 1; i <= 4; i++) mainIcon.add("lion" + i + " 88 88 " + new String[]{"FFE082", "FFD54F", "FFCA28", "FFB300"}[i - 1]);
        // One set of regions per jewel, named after it and drawn in its colour; for j = 0, e.g.,
        // "Type1 90 90 E53935 o" and "Type1boom1 60 60 E53935|B".
        for (int j = 0; j < 5; j++) {
            String t = JEWEL[j], c = JEWEL_RGB[j];
            mainIcon.add(t + " 90 90 " + c + " o");
            mainIcon.add(t + "symbo 40 40 FFFFFF80 o");
            mainIcon.add(t + "thunderv1 16 60 FFFFFF"); // a vertical bar, turned for the other direction
            mainIcon.add(t + "thunderv2 16 60 FFFFFF80");
            mainIcon.add(t + "boom1 60 60 " + c + "|B");
            mainIcon.add(t + "boom2 60 60 FFFFFF80 o");
            mainIcon.add(t + "color1 60 60 " + c + "|C");
            mainIcon.add(t + "color2 60 60 FFFFFF80 o");
            mainIcon.add("pearl_" + t + " 40 40 " + c + " o");
            mainIcon.add("sLocker_" + t + " 90 90 " + c + "|Lock");
            mainIcon.add("sLocker_" + t + "_anim 90 90 FFFFFF80");
        }
        atlas("main_icon", mainIcon);

        atlas("main_icon_effect", list("big_locker_gold_shine 46 50 FFF17680 o", "light_yellow 180 180 FFFF8D80 o",
                "monster1 90 90 ECEFF1 o", "power2x2_cell 78 90 FFE08280", "power2x2_shadow_bottom 180 10 00000060 o",
                "power2x2_shadow_under 90 90 00000040 o", "power2x2_thunder 168 180 FFFF0080", "scorpion 90 90 6D4C41 o",
                "shadow 90 30 00000060 o", "shine 90 90 FFFFFF60 o", "skeleton_heart_bg 175 36 4E342E",
                "skeleton_heart_full 36 36 D50000 o", "spider 70 70 212121 o", "storm 200 100 90A4AEC0 o",
                "thunder 90 30 FFEB3BC0", "win_item2 200 200 FFF59D60 o"));

        // Like main_icon, this list is appended to below, so it must be the mutable copy from
        // list().
        List<String> mainEffect = list("monster2x2 180 180 7B1FA2 o", "monster2x2die 180 180 4A148C80 o", "monster2x2hit 180 180 E1BEE7 o",
                "sLocker_shine 30 30 FFFFFF60", "torch_fire 20 19 FF6F00 o");
        for (int j = 0; j < 5; j++) {
            mainEffect.add("bug" + JEWEL[j] + " 70 70 " + JEWEL_RGB[j] + " o");
            mainEffect.add("ColorPop" + JEWEL[j] + " 90 90 " + JEWEL_RGB[j] + "|C");
        }
        atlas("main_effect", mainEffect);

        atlas("play_screen", list("achieve_icon 50 50 6A1B9A|Goals", "bg_bottom 128 81 3E2723", "booster_bg 80 80 5D4037",
                "btn_green_medium 180 73 2E7D32", "btn_more_game 180 73 1565C0|More games", "level_bg_foot 474 60 4E342E",
                "level_bg_repeat 16 16 33691E", "level_button_active 173 150 43A047 o", "level_button_inactive 173 150 757575 o",
                "monster_number_bg 40 40 B71C1C o", "PRGame_close 60 60 C62828|Close", "rate_icon 50 50 F9A825|Rate",
                "setting_icon 50 50 546E7A|Setup", "star_active 34 34 FFD600 o", "star_inactive 34 34 616161 o",
                "title_game 460 110 FF8F00|Treasure Block Temple"));

        // A spec may combine both forms: "center_circle ... o|Spin" is an oval with a word on it.
        // atlas() gives this atlas none of the shared regions.
        atlas("lucky", list("on_circle 480 480 6D4C41 o", "bonus 400 400 FFB300 o", "center_circle 120 120 C62828 o|Spin",
                "hand 80 80 FFE0B2|Tap", "arrow 60 80 F5F5F5|v"));
    }

    // ---- fonts: DejaVu Sans Bold (Debian's fonts-dejavu-core) at 2.5 times lsans-15's height, drawn
    // once into one page that every name FontManager asks for shares; the fonts of number labels
    // (scores, counts, moves, level numbers) keep only digits and signs

    static void fonts() throws Exception {
        // The font file is read from a fixed system path, and createFont throws if it is missing.
        // The size 38 must stay equal to the size=38 written into every .fnt header below.
        Font font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf")).deriveFont(38f);
        // Every glyph goes on this single 512x512 page; the .fnt headers declare scaleW and scaleH
        // as 512 to match.
        BufferedImage page = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = page.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        g.setColor(Color.WHITE);
        FontMetrics fm = g.getFontMetrics();
        // base is the ascent, from a line's top down to its baseline, and line is the full line
        // height; rows of glyphs on the page are line + 2 apart.
        int base = fm.getAscent(), line = fm.getHeight(), x = 0, y = 0;
        // A TreeMap, so every .fnt lists its characters in ascending code order.
        Map<Character, String> glyphs = new TreeMap<>();
        // Covers codes 32 to 126 and 192 to 255, that is printable ASCII and the accented Latin-1
        // letters the French strings use (é, à, ê, ô), and skips 127 to 191.
        for (char c = 32; c < 256; c++) {
            if (c > 126 && c < 192) continue;
            // The glyph's ink box relative to a baseline origin at (0,0): r.x is the left bearing
            // and r.y is negative for ink above the baseline.
            java.awt.Rectangle r = font.createGlyphVector(g.getFontRenderContext(), String.valueOf(c)).getPixelBounds(null, 0, 0);
            // Wraps to a new row when the glyph would cross the page's right edge.
            if (x + r.width > 512) { x = 0; y += line + 2; }
            // Drawing at (x - r.x, y - r.y) puts the ink's top-left corner exactly at (x, y), so
            // the char line's x, y, width and height cut out the ink alone; with r = (2, -27, 20,
            // 27), e.g., the baseline goes to (x - 2, y + 27).
            g.drawString(String.valueOf(c), x - r.x, y - r.y);
            // A char line in the BMFont text format. yoffset runs from the line's top to the ink's
            // top: with base 36 and r.y = -27 it is 9. xadvance is the pen step, which may differ
            // from the ink width.
            glyphs.put(c, "char id=" + (int) c + " x=" + x + " y=" + y + " width=" + r.width + " height=" + r.height
                    + " xoffset=" + r.x + " yoffset=" + (base + r.y) + " xadvance=" + fm.charWidth(c) + "\n");
            // The 2-pixel gap matches spacing=2,2 in the header.
            x += r.width + 2;
        }
        g.dispose();
        write("fonts/dejavu-sans-bold.png", png(page));
        // Fonts named in text get every glyph; those in numbers get only the characters in "
        // +-x.,:/%0123456789".
        String text = "fntTitle fntScore dialog_text button button_purple";
        String numbers = "Type1 Type2 Type3 Type4 Type5 Bomb monster fntCoin fntBoat fntTitle_white play_move play_level win_text";
        // All fonts share the one page drawn above and differ only in which char lines they list.
        for (String name : (text + " " + numbers).split(" ")) {
            StringBuilder chars = new StringBuilder();
            int n = 0;
            for (Map.Entry<Character, String> e : glyphs.entrySet())
                if (text.contains(name) || " +-x.,:/%0123456789".indexOf(e.getKey()) >= 0) { chars.append(e.getValue()); n++; }
            write("fonts/" + name + ".fnt", "info face=\"DejaVu Sans Bold\" size=38 bold=1 italic=0 charset=\"\" unicode=1 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=2,2\n"
                    + "common lineHeight=" + line + " base=" + base + " scaleW=512 scaleH=512 pages=1 packed=0\n"
                    + "page id=0 file=\"dejavu-sans-bold.png\"\nchars count=" + n + "\n" + chars);
        }
    }

    // ---- particle effects: one emitter each, drawing the "particle" region every pak has;
    // "name colour [spawn size [x y offset]]", the offset moving x2's to the middle of its cell

    static void effects() throws Exception {
        // Loops are written with continuous: true and play on until stopped; the once effects get
        // false. "x2 00BCD4 50 35 65" reads as spawn size 50, X offset 35, Y offset 65.
        String[] loops = {"win_star_bg2 FFD600", "amulet_halo FFF176", "special_bg 80DEEA", "pyramid_fire FF6F00",
                "x2 00BCD4 50 35 65", "torch_fire FF9800 30"};
        String[] once = {"gold_box_smoke BDBDBD", "point_boom FF5722", "Type1_dis E53935", "Type2_dis 43A047",
                "Type3_dis 1E88E5", "Type4_dis FDD835", "ice_break B3E5FC", "celltype_break A1887F",
                "fall_cover_break 90A4AE", "onion_break CE93D8", "superchain_break 9E9E9E", "superchain_final_break 616161",
                "flipblocker_break F5F5F5", "iron_break 78909C", "blocker1_break 8D6E63", "Box_break A1887F",
                "blocker_special_break 455A64", "Type5_dis 8E24AA", "chain_break 9E9E9E", "soil_break 8D6E63",
                "findkey1_break FFD54F", "findkey2_break FFCA28", "findkey3_break FFB300"};
        // set == loops compares the arrays by identity and is what sets each effect's continuous
        // flag.
        for (String[] set : new String[][]{loops, once})
            for (String e : set) {
                String[] t = e.split(" ");
                // A spawn area of 60 by 60 when the spec names none.
                String spawn = t.length > 2 ? t[2] : "60";
                // One emitter: 500 ms duration, at most 12 particles, an emission rate up to 24,
                // lives up to 500 ms and particles up to 16 wide, the width of the shared
                // "particle" region.
                StringBuilder b = new StringBuilder(t[0] + "\n- Delay -\nactive: false\n- Duration - \nlowMin: 500\nlowMax: 500\n"
                        + "- Count - \nmin: 0\nmax: 12\n- Emission - \n" + value(0, 24)
                        + "- Life - \n" + value(0, 500) + "independent: false\n"
                        + "- Life Offset - \nactive: false\nindependent: false\n- X Offset - \n" + offset(t, 3)
                        + "- Y Offset - \n" + offset(t, 4) + "- Spawn Shape - \nshape: square\n- Spawn Width - \n"
                        + value(0, spawn) + "- Spawn Height - \n" + value(0, spawn)
                        + "- X Scale - \n" + value(0, 16) + "- Y Scale - \nactive: false\n");
                for (String s : new String[]{"Velocity", "Angle", "Rotation", "Wind", "Gravity"})
                    b.append("- ").append(s).append(" - \nactive: false\n");
                b.append("- Tint - \ncolorsCount: 3\n");
                // Each pair of hex digits becomes a fraction with two decimals; the integer
                // division truncates before the float division, so FF gives 1.0, 80 (128) gives
                // 0.5 and E5 (229) gives 0.89.
                for (int i = 0; i < 3; i++)
                    b.append("colors").append(i).append(": ").append(Integer.parseInt(t[1].substring(2 * i, 2 * i + 2), 16) * 100 / 255 / 100f).append('\n');
                // Transparency runs 0 to 1 and blending is additive; the image path names the
                // "particle" region, which is why atlas() adds it to every game atlas.
                b.append("timelineCount: 1\ntimeline0: 0\n- Transparency - \n").append(value(0, 1))
                        .append("- Options - \nattached: false\ncontinuous: ").append(set == loops)
                        .append("\naligned: false\nadditive: true\nbehind: false\n- Image Paths -\nparticle.png\n");
                write("effects/" + t[0] + ".xml", b.toString());
            }
    }

    /** A scaled value of the effect format, from low to high, the same all through the effect's life. */
    static String value(Object low, Object high) {
        // Both the min and the max are set to the same number at each end, so value(0, 24) yields
        // a fixed 0 low and a fixed 24 high.
        return "lowMin: " + low + "\nlowMax: " + low + "\nhighMin: " + high + "\nhighMax: " + high
                + "\nrelative: false\nscalingCount: 1\nscaling0: 1\ntimelineCount: 1\ntimeline0: 0\n";
    }

    /**
     * With a token at index i, the offset is active and fixed at that number, e.g. 35 for x2's X;
     * without one, the offset is inactive.
     */
    static String offset(String[] t, int i) {
        return t.length > i ? "active: true\n" + value(t[i], t[i]) : "active: false\n";
    }

    // ---- Spine: one bone, one slot, one region attachment and the animations the code plays.
    // "name atlas region w h colour": the attachment size is before the code's skeleton scale.

    static void spine() throws Exception {
        // Fields by index: 0 skeleton name, 1 atlas, 2 region, 3 and 4 attachment width and
        // height, 5 colour.
        String[] skeletons = {"thunder thunder thunder 24 1260 FFEB3B", "hammer hammer hammer 538 538 8D6E63",
                "sau sau sau 1400 1400 ECEFF1", "power3 power3 power3 920 920 26C6DA", "catchfish catchfish catchfish 84 84 4FC3F7",
                "eagle eagle eagle 200 120 795548"};
        List<String> all = new ArrayList<>(List.of(skeletons));
        // The five monkeys share the atlas "monkey", each with its own region, e.g. "monkey_Type1
        // monkey monkey_Type1 1150 1150 E53935".
        for (int j = 0; j < 5; j++) all.add("monkey_" + JEWEL[j] + " monkey monkey_" + JEWEL[j] + " 1150 1150 " + JEWEL_RGB[j]);
        // A LinkedHashMap, so the atlases are written in the order of their first skeleton.
        Map<String, List<String>> atlases = new LinkedHashMap<>();
        for (String s : all) {
            String[] t = s.split(" ");
            // Each region is only a 32x32 shape, oval except the eagle's rectangle, and the
            // attachment's width and height stretch it: the hammer draws it at 538x538.
            atlases.computeIfAbsent(t[1], k -> new ArrayList<>()).add(t[2] + " 32 32 " + t[5] + (t[0].equals("eagle") ? "" : " o"));
            String anim;
            if (t[0].equals("eagle")) // flies from the right edge across the screen to the left
                anim = "\"animation\":{\"bones\":{\"root\":{\"translate\":[{},{\"time\":6,\"x\":-1300}]}}}";
            else if (t[0].equals("thunder")) // the bolt grows out of the origin
                anim = "\"animation\":{\"bones\":{\"root\":{\"scale\":[{\"y\":0.1},{\"time\":0.3}]}}}";
            else {
                // Every skeleton but the eagle and the thunder swings 10 degrees by 0.5 s and
                // returns by 1 s; the hammer also gets ef1, which turns to 45 degrees, and ef2,
                // which turns back from 45.
                anim = "\"animation\":{\"bones\":{\"root\":{\"rotate\":[{},{\"time\":0.5,\"value\":10},{\"time\":1}]}}}";
                if (t[0].equals("hammer"))
                    anim += ",\"ef1\":{\"bones\":{\"root\":{\"rotate\":[{},{\"time\":0.7,\"value\":45}]}}}"
                            + ",\"ef2\":{\"bones\":{\"root\":{\"rotate\":[{\"value\":45},{\"time\":0.7}]}}}";
            }
            // The skeleton's x of -w/2 and the attachment's y of h/2 centre the body on the root
            // bone with its bottom edge at the root: for the hammer, w = 538 gives x = -269 and y
            // = 269.
            int w = Integer.parseInt(t[3]), h = Integer.parseInt(t[4]);
            write("spine/" + t[0] + ".json", "{\"skeleton\":{\"spine\":\"4.0.64\",\"x\":" + (-w / 2) + ",\"y\":0,\"width\":" + w
                    + ",\"height\":" + h + "},\n\"bones\":[{\"name\":\"root\"}],\n\"slots\":[{\"name\":\"body\",\"bone\":\"root\",\"attachment\":\""
                    + t[2] + "\"}],\n\"skins\":[{\"name\":\"default\",\"attachments\":{\"body\":{\"" + t[2] + "\":{\"y\":" + h / 2
                    + ",\"width\":" + w + ",\"height\":" + h + "}}}}],\n\"animations\":{" + anim + "}}\n");
        }
        // atlas() names the page after the part behind the slash, so "spine/monkey" writes
        // spine/monkey.png, whose text starts "monkey.png", plus spine/monkey.atlas, and it adds
        // no shared regions to these atlases.
        for (Map.Entry<String, List<String>> a : atlases.entrySet()) atlas("spine/" + a.getKey(), a.getValue());
    }

    // ---- sounds: every name the code loads; a short tone per effect (pitch by name), silence per music track

    static void sounds() throws Exception {
        // One temporary WAV is overwritten for each sound and deleted once all are encoded.
        Path tmp = Files.createTempFile("tone", ".wav");
        // The names are those of every "sounds/<name>" literal in the sources, deduplicated and
        // sorted; a name with characters other than letters, digits and underscores never matches.
        for (String name : grep("\"sounds/(\\w+)\"")) {
            // Names starting background_ get 2 s of silence (44100 samples); the others get a 1/8
            // s tone, 2756 samples at 22050 Hz.
            boolean silent = name.startsWith("background_");
            int rate = 22050, n = silent ? rate * 2 : rate / 8;
            // floorMod keeps negative hash codes in range, giving 0 to 23 semitones over 330 Hz,
            // up to about 1246 Hz. String.hashCode is fixed for a given string, so a name gets the
            // same pitch on every run.
            double hz = 330 * Math.pow(2, Math.floorMod(name.hashCode(), 24) / 12.0);
            byte[] pcm = new byte[2 * n];
            for (int i = 0; i < n; i++) {
                // The amplitude is 0.3, ramped up over the first 200 samples and down over the
                // last 200 (about 9 ms at this rate) so the tone starts and ends without a click.
                double s = silent ? 0 : Math.sin(2 * Math.PI * hz * i / rate) * Math.min(1, Math.min(i, n - i) / 200.0) * 0.3;
                // Low byte first, then high byte, as the little-endian signed 16-bit format given
                // to AudioFormat below requires.
                pcm[2 * i] = (byte) (s * 32767);
                pcm[2 * i + 1] = (byte) ((int) (s * 32767) >> 8);
            }
            // The stream length is counted in frames, so one 2-byte frame per sample gives n.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false), n),
                    AudioFileFormat.Type.WAVE, tmp.toFile());
            Path ogg = OUT.resolve("sounds/" + name + ".ogg");
            Files.createDirectories(ogg.getParent());
            // oggenc encodes quietly (-Q) at quality 0; a nonzero exit code stops the whole run
            // with the sound's name.
            if (new ProcessBuilder("oggenc", "-Q", "-q", "0", "-o", ogg.toString(), tmp.toString()).inheritIO().start().waitFor() != 0)
                throw new IllegalStateException("oggenc failed for " + name);
        }
        Files.delete(tmp);
    }

    // ---- strings: every key the code translates, in English and in French (the same keys in the same
    // order), and a scale for every key it asks a scale of

    static void strings() throws Exception {
        // Key and value alternate: even slots hold the keys and odd slots the English text.
        String[] en = {"ask_extra_move", "Get 5 more moves and keep playing?", "best", "Best", "btn_continue", "Continue",
                "btn_home", "Home", "btn_replay", "Replay", "btn_shop", "Shop", "btn_spin", "Spin", "buy_booster", "Buy booster",
                "cancel", "Cancel", "challenge_mode", "Challenge Mode", "challenge_mode_description",
                "Fewer moves on every level. Ready for a challenge?", "choose_language", "Choose language", "coins", "coins",
                "daily_reward", "Daily reward", "dlg_out_of_move", "Out of moves", "dlg_title_pause", "Paused",
                "dlg_title_win", "Level complete", "dlg_title_you_fail", "Level failed", "exit_game_dlg_title", "Exit game?",
                "free", "Free", "free_coins", "Free coins", "game_over_retry", "Don't give up! Try again?",
                "get_free_booster_watch_reward", "Watch a video to get a free booster in %s", "get_free_coins_watch_reward",
                "Watch a video to get free coins in %s", "get_free_move_watch_reward", "Watch a video to get 5 free moves",
                "later", "Later", "next", "Next", "no", "No", "normal_mode", "Normal Mode", "normal_mode_description",
                "Play the levels with their normal number of moves.", "ok", "OK", "pass", "Pass", "pass_level", "Pass level",
                "pass_level_content", "Stuck? Watch a video to pass this level.", "play", "Play", "problem_game_level",
                "More levels are coming soon!", "rate_now", "Rate now", "rate_us", "Do you like AAAA? Please rate us!",
                "restart", "Restart", "restart_game_update", "An update is ready. Restart the game to use it.",
                "setting_dlg_title", "Settings", "skip", "Skip", "sound_setting", "Sound", "switch_normal_mode_description",
                "Switch back to normal mode?", "video_start_in", "Video starts in ", "win_score", "Score", "yes", "Yes",
                "you_got", "You got"};
        // Only the French values, in the same order as the English keys; fr[i] replaces en[2i+1].
        // A longer fr would overrun en, and a shorter one would leave the last values in English.
        String[] fr = {"Obtenir 5 coups de plus et continuer ?", "Record", "Continuer", "Accueil", "Rejouer", "Boutique",
                "Tourner", "Acheter un bonus", "Annuler", "Mode d\u00e9fi", "Moins de coups \u00e0 chaque niveau. Pr\u00eat pour un d\u00e9fi ?",
                "Choisir la langue", "pi\u00e8ces", "R\u00e9compense du jour", "Plus de coups", "Pause", "Niveau r\u00e9ussi",
                "Niveau perdu", "Quitter le jeu ?", "Gratuit", "Pi\u00e8ces gratuites", "N'abandonnez pas ! R\u00e9essayer ?",
                "Une vid\u00e9o pour un bonus gratuit dans %s", "Une vid\u00e9o pour des pi\u00e8ces gratuites dans %s",
                "Une vid\u00e9o pour 5 coups gratuits", "Plus tard", "Suivant", "Non", "Mode normal",
                "Jouez les niveaux avec leur nombre de coups normal.", "OK", "Passer", "Passer le niveau",
                "Bloqu\u00e9 ? Une vid\u00e9o pour passer ce niveau.", "Jouer", "D'autres niveaux arrivent bient\u00f4t !", "Noter",
                "Vous aimez AAAA ? Notez-nous !", "Red\u00e9marrer", "Une mise \u00e0 jour est pr\u00eate. Red\u00e9marrez le jeu pour l'utiliser.",
                "R\u00e9glages", "Passer", "Son", "Revenir au mode normal ?", "La vid\u00e9o commence dans ", "Score", "Oui",
                "Vous avez gagn\u00e9"};
        // Must run before the loop below, which overwrites en's values in place and turns the same
        // array into the French table.
        language("en", en, "Tap the glowing jewels to clear them!", Map.of("free_coins", "0.7", "win_text", "0.75"));
        for (int i = 0; i < fr.length; i++) en[2 * i + 1] = fr[i];
        language("fr", en, "Touchez les joyaux qui brillent pour les effacer !", Map.of("free_button", "0.8", "free_coins", "0.5", "win_text", "0.65"));
    }

    /** The language's strings, and its scales: 1, or the one given for labels that the text would overrun. */
    static void language(String code, String[] table, String help, Map<String, String> scales) throws Exception {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<strings>\n");
        for (int i = 0; i < table.length; i += 2) b.append(entry(table[i], table[i + 1]));
        // help_swap_1 to help_swap_37 all receive the same help text.
        for (int i = 1; i <= 37; i++) b.append(entry("help_swap_" + i, help));
        write("lang/" + code + ".xml", b + "</strings>\n");
        b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<scales>\n");
        // Every key the sources pass to getScale gets an entry, using the given scale or "1.0". A
        // key in the map that no source asks for is dropped, so French "free_button" 0.8 appears
        // only if the code calls getScale("free_button").
        for (String k : grep("getScale\\(\"(\\w+)\"\\)"))
            b.append(entry(k, scales.getOrDefault(k, "1.0")));
        write("lang/Scale_" + code + ".xml", b + "</scales>\n");
    }

    /** The first group of every match of the pattern in the game's sources, sorted. */
    static Set<String> grep(String regex) throws IOException {
        // A TreeSet, so every match is kept once and in sorted order, whatever order the files are
        // walked in.
        Set<String> found = new TreeSet<>();
        // Walks src/main/java relative to the working directory; try-with-resources closes the
        // directory stream that Files.walk holds open.
        try (java.util.stream.Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // The cast turns the stream's iterator method into an Iterable, so a plain for loop
            // can run over the filtered files.
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator)
                for (Matcher m = Pattern.compile(regex).matcher(Files.readString(f)); m.find(); ) found.add(m.group(1));
        }
        return found;
    }

    static String entry(String key, String value) {
        return "  <string key=\"" + key + "\" value=\"" + value + "\"/>\n";
    }

    // ---- levels of the map (mode 3) on 9x9 boards, one route down each column; each entry is
    // "moves|goal tags|cell codes (see Board) at x,y or x1-x2,y". Obstacles sit in the bottom rows
    // so that nothing waits above them; the tutorial cells of Level.initLevelGoals share a colour.

    static final String[] LEVELS = {
            "20|CollectType=Type1,Type2 CollectTarget=12,12|1000000@2-3,5 1000000@2-3,6",
            "25|ClearBlocker=6 CollectType=Type3 CollectTarget=10|A100000@0,8 A200000@1,8 A100000@2,8 A200000@3,8 A100000@4,8 A200000@5,8 A100000@6,8 A200000@7,8 A100000@8,8",
            "25|ClearChain=6|2000000@2,5 2000000@1-2,4 2000000@2,3 2000000@3,6 0010000@1-2,7 0020000@3-5,7 0030000@6-7,7 0001000@1-4,8 0002000@5-7,8",
            "25|ClearBox=4|3000000@4-5,4 3000000@4-5,3 3000000@4,2 h000000@0,0 v000000@8,0 b000000@4,0 O100000@1,8 O200000@3,8 O100000@5,8 O200000@7,8",
            "25|CollectPower=2 CollectPower2=1|4000000@0,6 4000000@0-1,5 4000000@0-1,4 4000000@0-1,3 p000000@4,0 p000000@6,0 q000000@2,0",
            "25|FindKey=2|1000000@1-2,7 1000000@1-2,6 U000000@2,8 U000000@6,8 00000K1@3-5,8",
            "30|CellType=10|00000T0@3-5,2 00000X0@3-5,3 00000S1@0-8,7 00000R1@0-2,8 00000R2@3-5,8 00000R3@6-8,8",
            "28|SuperChain=5 ClearBlocker2=4|2000000@3-4,3 2000000@2-5,2 2000000@2-5,1 B100000@0,7 B100000@2,7 B100000@6,7 B100000@8,7 0000200@0-3,8 0000100@4,8 0000200@5-8,8",
            "28|ClearBlocker3=4 ClearBlocker4=2|3000000@3-4,3 3000000@4,2 3000000@4,4 D200000@0,8 C100000@1,8 C100000@3,8 C100000@5,8 C100000@7,8 D200000@8,8",
            "28|ClearBlockerSpecial=3 KillMonster=2|4000000@2,0 4000000@2,1 T100000@1,8 M200000@2,8 T100000@4,8 M200000@6,8 T100000@7,8",
            "30|KillMonster2=2 KillMonster3=1|1000000@1-2,7 1000000@1-2,6 1000000@1,5 N200000@0,8 W300000@3,8 N200000@8,8",
            "30|ClearBigLocker=1 Skeleton=1 Pyramid=1|L600000@0,8 K200000@3,8 P200000@7,8",
            "30|ColorLocker=1 BigSLocker=1 CollectSLocker=3|Q000000@0,8 S100000@3,8 S200000@4,8 S300000@5,8 R100000@7,8",
            "30|ClearFlip=2 ClearSpider=2 Candle=3|Z200000@0,8 Y100000@1,8 I000000@2,8 Y000000@3,8 I000000@4,8 Y200000@5,8 I000000@6,8 Z100000@7,8",
            "30|Gecko=2 Onion=1 BigPyramid=1|2000000@5,3 2000000@4-5,2 2000000@4,1 P100000@0,8 H100000@2,8 J100000@4-6,8 H200000@8,8",
            "30|Aquarium=3 CollectRock=2|F300000@0,8 G200000@6,8",
            "30|CollectPower3=1 CollectPower4=1 CollectType=Type5 CollectTarget=8|c200000@1,0 r000000@3,0 E000000@4,0 g000000@5,1 0100000@2,2 0100000@7,2 X000000@4,4 X100000@8,8"};

    static void levels() throws Exception {
        // Both strings are the same for every level: path lists each column top to bottom,
        // "0_0,0_1,...,0_8;1_0,...", and start is nine 1s joined by ';'.
        StringBuilder path = new StringBuilder(), start = new StringBuilder();
        for (int x = 0; x < 9; x++) {
            for (int y = 0; y < 9; y++) path.append(y == 0 ? x == 0 ? "" : ";" : ",").append(x).append('_').append(y);
            start.append(x == 0 ? "1" : ";1");
        }
        for (int n = 1; n <= LEVELS.length; n++) {
            // Fields: 0 the moves, 1 the goal tags, 2 the cell placements.
            String[] part = LEVELS[n - 1].split("\\|");
            String[][] grid = new String[9][];
            for (String cells : part[2].split(" ")) {
                // "A100000@0,8" splits into code A100000, x 0 and row 8; "1000000@2-3,5" gives xs
                // = [2, 3], filling x 2 through 3 in row 5. A later placement on the same cell
                // overwrites an earlier one.
                String[] c = cells.split("[@,]"), xs = c[1].split("-");
                int y = Integer.parseInt(c[2]);
                // A row is created only when a placement lands in it, starting as nine "0000000"
                // codes.
                if (grid[y] == null) grid[y] = "0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000,0000000".split(",");
                for (int x = Integer.parseInt(xs[0]); x <= Integer.parseInt(xs[xs.length - 1]); x++) grid[y][x] = c[0];
            }
            // Every level shares the star thresholds 1000, 3000 and 6000, type 0 and the 9x9 size;
            // only the moves, goals and rows differ.
            StringBuilder b = new StringBuilder("<Level>\n<ComboMission>Collect</ComboMission>\n<Move>" + part[0]
                    + "</Move>\n<Type>0</Type>\n<Star1>1000</Star1>\n<Star2>3000</Star2>\n<Star3>6000</Star3>\n<Mission>\n"
                    + "<MissionType>Collect</MissionType>\n<Col>9</Col>\n<Row>9</Row>\n");
            for (String goal : part[1].split(" ")) {
                String[] g = goal.split("=");
                // "ClearBlocker=6" becomes <ClearBlocker>6</ClearBlocker>; a value such as
                // "Type1,Type2" is copied as it stands.
                b.append('<').append(g[0]).append('>').append(g[1]).append("</").append(g[0]).append(">\n");
            }
            for (int y = 0; y < 9; y++) // rows left out are plain jewels
                if (grid[y] != null) b.append("<Row").append(y).append('>').append(String.join(",", grid[y])).append("</Row").append(y).append(">\n");
            b.append("</Mission>\n<Path>").append(path).append("</Path>\n<Start>").append(start).append("</Start>\n</Level>\n");
            // Files are numbered from 1 in LEVELS order, so inserting an entry renumbers every
            // level after it.
            write("levels/3_Level" + n + ".xml", b.toString());
        }
    }

    static List<String> list(String... s) {
        // A mutable copy, because List.of is immutable while atlas() adds and sorts the specs in
        // place.
        return new ArrayList<>(List.of(s));
    }

    /** Packs the regions (2 px apart) into one page and writes name.png and name.pak (.atlas for Spine). */
    static void atlas(String name, List<String> specs) throws Exception {
        // Adds each shared spec whose name no spec here already uses; the space after the name
        // keeps "coin" from matching "coin_bg2". The lucky atlas and the Spine atlases get none.
        if (!name.equals("lucky") && !name.startsWith("spine/")) for (String s : SHARED) if (specs.stream().noneMatch(x -> x.startsWith(s.split(" ")[0] + " "))) specs.add(s);
        // Tallest first, by the third field. A "|word" never reaches it because the word follows
        // the colour.
        specs.sort((a, b) -> Integer.parseInt(b.split(" ")[2]) - Integer.parseInt(a.split(" ")[2]));
        List<int[]> at = null;
        int width = 0, height = 0;
        for (int wide = 64; wide <= 2048; wide += 64) { // bottom-left skyline packing; the smallest page wins
            // sky[k] is the lowest free y in column k of the trial page.
            int[] sky = new int[wide];
            List<int[]> place = new ArrayList<>();
            // The page height starts at 4, the least it can be.
            int high = 4;
            for (String s : specs) {
                String[] t = s.split("\\|")[0].split(" ");
                int w = Integer.parseInt(t[1]), h = Integer.parseInt(t[2]), bx = 0, by = Integer.MAX_VALUE;
                // Each region goes wherever its bottom edge can sit highest on the page (least y),
                // taking the leftmost position on a tie; with sky = [10, 10, 0, 0, ...] and w = 2,
                // e.g., x = 2 wins with y = 0.
                for (int x = 0; x + w <= wide; x++) {
                    int y = 0;
                    for (int k = x; k < x + w; k++) y = Math.max(y, sky[k]);
                    if (y < by) { by = y; bx = x; }
                }
                // The region is wider than this trial page; a height above 2048 makes the check
                // below reject this width.
                if (by == Integer.MAX_VALUE) { high = Integer.MAX_VALUE / 4; break; }
                // Raising w + 2 columns to h + 2 below the region's top leaves a 2-pixel gap to
                // the right and below each region, clipped at the page's edge.
                for (int k = bx; k < Math.min(wide, bx + w + 2); k++) sky[k] = by + h + 2;
                place.add(new int[]{bx, by, w, h});
                // Rounds the used height up to a multiple of 4: 90 gives 92.
                high = Math.max(high, (by + h + 3) / 4 * 4);
            }
            // Keeps the smallest area no taller than 2048; the test is strict, so on equal area
            // the narrower page found first stays.
            if (high <= 2048 && (at == null || (long) wide * high < (long) width * height)) { at = place; width = wide; height = high; }
        }
        BufferedImage page = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // For a name with no slash, indexOf gives -1 and the whole name is kept, so "lucky" writes
        // "lucky.png" on the first line.
        StringBuilder txt = new StringBuilder(name.substring(name.indexOf('/') + 1) + ".png\nsize:" + width + "," + height + "\nfilter:Linear,Linear\n");
        // specs and at are in the same order because the placements were made from the sorted
        // specs.
        for (int i = 0; i < specs.size(); i++) {
            String[] t = specs.get(i).split("\\|")[0].split(" ");
            int[] r = at.get(i);
            String word = specs.get(i).contains("|") ? specs.get(i).split("\\|")[1] : null;
            // Any fifth token counts as the oval flag, not only "o".
            fill(page, r[0], r[1], r[2], r[3], t[3], word, t.length > 4);
            txt.append(t[0]).append("\nbounds:").append(r[0]).append(',').append(r[1]).append(',').append(r[2]).append(',').append(r[3]).append('\n');
        }
        write(name + ".png", png(page));
        // Game atlases get .pak and Spine atlases .atlas; the text is the same in both.
        write(name + (name.startsWith("spine/") ? ".atlas" : ".pak"), txt.toString());
    }

    static BufferedImage image(int w, int h, String rgb, String word, boolean oval) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        fill(img, 0, 0, w, h, rgb, word, oval);
        return img;
    }

    /** One solid rectangle or oval in the colour, with the word centred in black or white. */
    static void fill(BufferedImage img, int x, int y, int w, int h, String rgba, String word, boolean oval) {
        Graphics2D g = img.createGraphics();
        // A 6-digit colour gets FF appended as opaque alpha. Eight hex digits overflow an int once
        // the first byte is 80 or more, so they are parsed as a long: "E53935" becomes E53935FF,
        // i.e. r E5, g 39, b 35, a FF.
        long v = Long.parseLong(rgba.length() == 6 ? rgba + "FF" : rgba, 16);
        Color c = new Color((int) (v >> 24) & 255, (int) (v >> 16) & 255, (int) (v >> 8) & 255, (int) v & 255);
        g.setColor(c);
        // The oval gets no bleed and stays within its box.
        if (oval) g.fillOval(x, y, w, h);
        else g.fillRect(x - 1, y - 1, w + 2, h + 2); // one pixel of bleed keeps stretched edges solid
        if (word != null) {
            // The font starts at half the region's height, never below 8, and shrinks by one point
            // until the word fits in 90% of the width; size-- runs after the font is set, so 8 is
            // the smallest font used. A region 88 high starts at 44.
            int size = Math.max(8, h / 2);
            FontMetrics fm;
            do g.setFont(new Font("SansSerif", Font.BOLD, size--));
            while ((fm = g.getFontMetrics()).stringWidth(word) > w * 0.9 && size > 7);
            // Weighted brightness, 3R + 6G + B, out of 2550; above 1200 the text is black. FFEB3B
            // gives 2234 and takes black; 1565C0 gives 861 and takes white.
            g.setColor(c.getRed() * 3 + c.getGreen() * 6 + c.getBlue() > 1200 ? Color.BLACK : Color.WHITE);
            // Centres the word: horizontally by its width, vertically by the ascent minus the
            // descent.
            g.drawString(word, x + (w - fm.stringWidth(word)) / 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
        }
        g.dispose();
    }

    /** RGBA PNG, every row with the Up filter, so solid shapes pack down to almost nothing. */
    static byte[] png(BufferedImage img) throws Exception {
        int w = img.getWidth(), h = img.getHeight();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        int[] prev = new int[w], row = new int[w];
        // row is a reused buffer, so prev must be a clone; if it were the same array, every
        // difference after the first row would be zero. On the first row prev is all zeros, so
        // that row is stored unchanged.
        for (int y = 0; y < h; y++, prev = row.clone()) {
            img.getRGB(0, y, w, 1, row, 0, w);
            // Each scanline starts with its filter type; 2 is Up in PNG, each byte minus the byte
            // above it.
            raw.write(2);
            for (int x = 0; x < w; x++)
                for (int sh : new int[]{16, 8, 0, 24}) raw.write((row[x] >>> sh) - (prev[x] >>> sh) & 255);
        }
        java.util.zip.Deflater z = new java.util.zip.Deflater(9);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fixed 8-byte signature that starts every PNG file.
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        // IHDR's 13 bytes: width, height, then bit depth 8, colour type 6 (RGBA) and compression,
        // filter and interlace all 0.
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 6, 0, 0, 0}).array());
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the deflater stream finishes the zlib data, which must happen before zipped is
        // read on the next line.
        try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(zipped, z)) {
            raw.writeTo(d);
        }
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        // The CRC covers the type and the data but not the length, as PNG requires.
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        DataOutputStream o = new DataOutputStream(out);
        // DataOutputStream writes big-endian, which is PNG's byte order.
        o.writeInt(data.length);
        o.writeBytes(type);
        o.write(data);
        // Keeps the low 32 bits of the CRC, the part PNG stores.
        o.writeInt((int) crc.getValue());
    }

    static void write(String path, byte[] data) throws Exception {
        Path p = OUT.resolve(path);
        // Creates any missing folders; an existing file is replaced.
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }

    static void write(String path, String text) throws Exception {
        // UTF-8, which the XML headers declare and the accented French text needs.
        write(path, text.getBytes("UTF-8"));
    }
}
