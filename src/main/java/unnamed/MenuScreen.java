/*
 * Runs the game's menu pages, each described by a screen byte array and rows of item byte arrays.
 * It paints header and footer strips, title, soft keys and rows, and reacts to chosen items:
 * language, sound, vibration, data reset, races and results. Each screen change goes through
 * reset, which calls refresh to arm a slide transition, sets up list geometry and fills the rows
 * for the new mode. paint then draws the old page's rows sliding out and the new page's rows
 * sliding in. Static timers shared by paint and refresh drive that transition. setResults prepares
 * the results page and picks where its back item leads, using menuLayout and the ids recorded by
 * onKey.
 */
package unnamed;

import com.xendex.Flatout3D.Flatout3D;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends BaseScreen {

    /**
     * Maps a screen's soft key slot value (screen bytes 6 and 7, values 0 to 2) to the
     * Display.texts entry that paint draws as that key's label.
     */
    private static final int[] softKeyIds = { 20, 144, 145 };

    /**
     * Each pair is { mode, item id } in menu order, ending with the last id of each group.
     * setResults looks up the entry after the focused one to decide where to go next. Because of
     * that, the three groups stay in order and the list stays contiguous.
     */
    private static final int[][] menuLayout = { { 16, 32 }, { 16, 33 }, { 16, 34 }, { 16, 35 }, { 16, 36 },
            { 16, 37 }, { 16, 38 }, { 16, 39 }, { 17, 41 }, { 17, 42 }, { 17, 43 }, { 17, 44 }, { 17, 45 },
            { 17, 46 }, { 17, 47 }, { 17, 48 }, { 18, 50 }, { 18, 51 }, { 18, 52 }, { 18, 53 }, { 18, 54 },
            { 18, 55 }, { 18, 56 }, { 18, 57 } };

    /**
     * Inclusive item id ranges of the three row groups, matching menuLayout: group 0 is 32 to 39,
     * group 1 is 41 to 48, group 2 is 50 to 57, so each group holds 8 rows (last minus first plus
     * one).
     */
    private static final int[] firstRowIds = { 32, 41, 50 };
    private static final int[] lastRowIds = { 39, 48, 57 };

    /**
     * ARGB pixel buffer one row high (14 px) and the full display width, sized once here. drawItem
     * clears it, renders a row's text into it and wraps it with Image.createRGBImage.
     */
    private int[] rowPixels = new int[Display.getWidth() * 14];
    /**
     * Badge value of the last group row chosen in onKey; setResults adds the pending-unlock text
     * only when this is -1.
     */
    private int itemType;
    private ItemList itemList;
    /**
     * Mode (16, 17 or 18) of the last group screen set up in reset; onLeave returns to it and
     * setResults uses it as the default next screen.
     */
    private int savedMode;
    private boolean busy;
    private boolean active;
    private boolean canResume;
    /**
     * Option index handed to setResults; in mode 1 paint keeps itemList on it, and -1 means none.
     */
    private int pendingIndex;
    /**
     * Option index that paint keeps selected in itemList while in mode 26.
     */
    private int activeItem;
    /**
     * Item id and screen picked by setResults for the return trip; reset consumes nextItem in
     * modes 16 to 18 and sets both back to 0, so 0 means nothing pending.
     */
    private int nextItem;
    private int nextScreen;
    private RowBuffer rowBuffer = null;
    /**
     * While true, setActiveButton does nothing, leaving the language buttons as they are.
     */
    public boolean buttonsLocked = false;
    /**
     * ItemTable index (item byte 8) of the last group row chosen, exposed through
     * getSelectedIndex.
     */
    private int selectedIndex;
    /**
     * Item id of the last group row chosen; onLeave refocuses it and setResults searches
     * menuLayout for it.
     */
    private int focusIndex;
    /**
     * List geometry in pixels, filled by layout or reset: width minus a 6 px margin on each side,
     * whole 14 px rows that fit between the bounds, and the list's vertical position.
     */
    private int listWidth;
    private int listHeight;
    private int visibleRows;
    /**
     * Text-page scrolling: topRow is the first wrapped line shown, scrollOffset the half-row
     * animation step (0, 7 or 14) and scrollDir its direction.
     */
    private int topRow;
    private int scrollOffset;
    private int scrollDir;
    /**
     * Number of wrapped lines that do not fit; negative when all fit, which drawTextRows uses to
     * centre the text.
     */
    private int maxTopRow;
    private int listTop;
    /**
     * Pixel offset still to animate after the window of visible rows moves; paint sets it from the
     * row change and shrinks it each frame.
     */
    private int scrollAnim = 0;
    /**
     * Window position and mode seen on the previous paint; -1 before the first paint so no
     * animation runs then.
     */
    private int lastSelectedRow = -1;
    private int lastState = -1;
    /**
     * Height of the title drawn on the last paint (14 per line, 0 with no title); paint uses it to
     * keep rows from being clipped into the title.
     */
    private int textHeight;
    /**
     * Option index (0 to 4) chosen from the mode 26 option rows, or -1; onKey sets it, reset
     * restores the focus from it and the data reset in onKey clears it.
     */
    private int cursorIndex;
    /**
     * Offset of the badge image drawn in the top right corner (image 2 plus this value); -1 hides
     * it.
     */
    private int badgeIndex;
    /**
     * Makes showTitle load and show screen 24 only on its first call.
     */
    private boolean loaded = false;
    /**
     * Set when a race starts from item 11 rather than from the career rows. It keeps setResults
     * from computing a next career step and routes the back item to screen 14.
     */
    private boolean quickRace = false;
    /**
     * Bits combined in drawItem to pick the font and how a row's text is rendered.
     */
    private static int FLAG_ACTIVE = 1;
    private static int FLAG_INACTIVE = 2;
    private static int FLAG_BACKGROUND = 4;
    private static int FLAG_SHAKE = 8;
    private static int FLAG_BOTTOM = 16;
    private static int FLAG_BLEND = 32;

    /**
     * Starts with no badge, no pending or cursor option, and resuming allowed; rowBuffer gets the
     * same size as rowPixels.
     */
    public MenuScreen() {
        itemList = new ItemList();
        badgeIndex = -1;
        busy = false;
        pendingIndex = -1;
        cursorIndex = -1;
        active = false;
        textHeight = 0;
        canResume = true;
        rowBuffer = new RowBuffer(Display.getWidth(), 14);
    }

    /**
     * In mode 26 the list starts at five sevenths of the screen height, for example 228 on a 320
     * px display. Elsewhere it starts below the header, with 21 px left for a title line or 7 px
     * when there is none.
     */
    private int getListTop() {
        return getMode() == 26 ? 5 * Display.getHeight() / 7 : getHeaderHeight() + (hasTitle() ? 21 : 7);
    }

    /**
     * Upper and lower list bounds leave a seventh of the height free at the bottom and two
     * sevenths at the top; on a 320 px display 320/7 = 45, so the top bound is 91 and the bottom
     * bound 275.
     */
    private static int getTopBound() {
        return 2 * Display.getHeight() / 7;
    }

    private static int getBottomBound() {
        int i = Display.getHeight() / 7;
        return Display.getHeight() - i;
    }

    public final void setItems(OptionTable[] options) {
        itemList.setItems(options);
    }

    /**
     * Marks the screen active, which makes toggleSound pick music 3. It then shows screen 20 in
     * silence and focuses item 64, which onKey maps to onResume.
     */
    public final void onEnter() {
        active = true;
        showScreen(20);
        Display.stopMusic();
        selectItem(64);
    }

    /**
     * Going to the main menu may restart music 4 when sound is on and resuming is allowed. A set
     * Prefs.resumeHandled is cleared instead of playing. Otherwise the last group screen and row
     * come back, and onCursorMoved recomputes the badge that reset cleared.
     */
    public final void onLeave(boolean toMainMenu) {
        active = false;
        if (toMainMenu) {
            if (Display.getSetting(2) != 0 && canResume) {
                if (Prefs.resumeHandled) {
                    Prefs.resumeHandled = false;
                } else {
                    Display.playMusic(4, true);
                }
            }
            showScreen(14);
            selectItem(29);
        } else {
            showScreen(savedMode);
            selectItem(focusIndex);
            onCursorMoved(0, focusIndex);
        }
        canResume = true;
    }

    /**
     * Text id 2 is the id that isDrawn skips, so item 18 vanishes, and screen byte 8 set to 0
     * leaves the right soft key without an icon in paint.
     */
    public final void askLanguage() {
        showScreen(13);
        setItemText(18, 2);
        getCurrentScreen()[8] = 0;
    }

    /**
     * Focuses the choice matching the current sound setting: item 80 (which sets setting 2 to 0)
     * when sound is off, item 81 otherwise.
     */
    public final void askSound() {
        showScreen(23);
        if (Display.getSetting(2) == 0) {
            selectItem(80);
        } else {
            selectItem(81);
        }
    }

    /**
     * The argument is a remaining time in milliseconds, shown as whole seconds plus one and capped
     * at 10. For example 2500 gives 2500/1000 + 1 = 3, and 15000 gives min(10, 16) = 10. At zero
     * or below it raises stateFlags bit 0x200, the same bit items 80 and 81 raise.
     */
    public final void showCountdown(long l) {
        if (l > 0L) {
            int i = (int) Math.min(10L, l / 1000L + 1L);
            Display.texts[3] = Display.formatText(138, String.valueOf(i));
            applyText(getScreen(23), 3);
        } else {
            stateFlags |= 0x200;
        }
    }

    public final void showLanguageBack() {
        setItemText(18, 20);
        getScreen(13)[8] = 3;
    }

    /**
     * showScreen and selectItem may reach reset and onCursorMoved, and both set badgeIndex to -1,
     * so the results badge is saved first and put back.
     */
    public final void showResults() {
        int i = badgeIndex;
        showScreen(22);
        selectItem(73);
        badgeIndex = i;
    }

    /**
     * Centres whole rows between the two bounds. On a 320 px display the bounds are 91 and 275,
     * giving 184 / 14 = 13 rows, a height of 182 and a list top of 91 + (2 >> 1) = 92.
     */
    public final void layout() {
        listWidth = Display.getWidth() - 12;
        visibleRows = (getBottomBound() - getTopBound()) / 14;
        listHeight = visibleRows * 14;
        listTop = getTopBound() + (getBottomBound() - getTopBound() - listHeight >> 1);
    }

    /**
     * Draws a wrapped text page from line topRow, with scrollOffset as a sub-row offset, clipped
     * to the list. When every line fits, maxTopRow goes negative and the text is centred: 3 lines
     * in 182 px start (182 - 42) >> 1 = 70 px lower. The full-screen clip is restored so later
     * drawing is not cut, and arrows show when lines are hidden above or below.
     */
    private final void drawTextRows(String[] lines, Graphics g) {
        int top = listTop;
        maxTopRow = lines.length - visibleRows;
        if (maxTopRow < 0)
            top += listHeight - lines.length * 14 >> 1;
        g.setClip(6, listTop, listWidth, listHeight);
        TextRenderer.drawLines(lines, topRow, scrollOffset, g, 6, top, listWidth, getBottomBound() - getListTop(), 9, true);
        g.setClip(0, 0, Display.getWidth(), Display.getHeight());
        if (topRow > 0)
            drawScrollArrow(g, 0);
        if (topRow < maxTopRow)
            drawScrollArrow(g, 1);
    }

    /**
     * Image 0 is drawn centred just above the list top and image 1 just below the bottom bound;
     * anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    private final void drawScrollArrow(Graphics g, int i) {
        Image image = ImageBank.getImage(i);
        g.drawImage(image, Display.getWidth() - image.getWidth() >> 1, i != 0 ? getBottomBound() + 1 : getListTop() - image.getHeight() - 1, 20);
    }

    /**
     * Each row scroll takes two 7 px steps, and a new one starts only when scrollOffset is back at
     * 0. Moving down runs 7, 14, then resets to 0 and increments topRow. Moving up decrements
     * topRow first and then runs 7 to 0.
     */
    public final void handleKeys(InputState input) {
        super.handleKeys(input);
        // advance the half-row scroll animation
        if (scrollOffset != 0)
            if (scrollDir > 0) {
                scrollOffset += 7;
                if (scrollOffset >= 14) {
                    scrollOffset = 0;
                    topRow++;
                }
            } else {
                scrollOffset -= 7;
                if (scrollOffset <= 0)
                    scrollOffset = 0;
            }
        if (InputState.isPressed(InputState.UP) && scrollOffset == 0 && topRow > 0) {
            topRow--;
            scrollDir = -1;
            scrollOffset = 7;
        }
        if (InputState.isPressed(InputState.DOWN) && scrollOffset == 0 && topRow < maxTopRow) {
            scrollDir = 1;
            scrollOffset = 7;
        }
    }

    /**
     * A row is drawn unless its text id is 2 or 152 or its byte 7 is nonzero.
     */
    private static boolean isDrawn(byte[] item) {
        return getTextId(item) != 2 && getTextId(item) != 152 && item[7] == 0;
    }

    /**
     * Plays effect 4 only when sound is on, then raises stateFlags bit 2 and records whether the
     * race is a quick race.
     */
    private void startRace(boolean quick) {
        if (Display.getSetting(2) > 0)
            Display.playEffect(4);
        stateFlags |= 2;
        quickRace = quick;
    }

    /**
     * Top of the bottom visible row; paint draws rows upward from here because it passes a row
     * height of -14.
     */
    private int getLastRowY() {
        return listTop + listHeight - 14;
    }

    /**
     * Clears the shared transition state so the next refresh sees no previous row page and no
     * running slide.
     */
    public static void resetState() {
        wasHighlighted = false;
        pendingRefresh = false;
        blinkLimit = 0;
    }

    /**
     * blinkTimer is -1 when no screen transition is running; paint sets it so once both slides
     * finish.
     */
    private static boolean isBlinking() {
        return blinkTimer != -1;
    }

    /**
     * Draws one row and returns the y for the next one. paint passes height -14, so y moves up one
     * row, and -height is the real 14 px image height. xOffset is the transition slide.
     * noHighlight and skipBackground suppress the highlight pass, and a selected row during a
     * transition is drawn without the blend.
     */
    private int drawItem(Graphics g, byte[] item, int y, int height, int xOffset, boolean noHighlight, boolean skipBackground) {
        int font = 0;
        int shakeX = 0;
        int shakeY = 0;
        boolean selected = isSelected(item);
        int flags = 0;
        boolean blinking = isBlinking();
        boolean enabled = isEnabled(item);
        boolean plain = isPlain(item);
        // Enabled rows use font 9 and disabled rows font 10, chosen from these bits further down.
        if (enabled)
            flags |= FLAG_ACTIVE;
        else
            flags |= FLAG_INACTIVE;
        if (selected && !blinking)
            flags |= FLAG_BLEND;
        if (!noHighlight && !blinking && !plain && enabled && !skipBackground)
            flags |= FLAG_BACKGROUND;
        if ((flags & FLAG_SHAKE) != 0) {
            shakeX = Display.random(-1, 1);
            shakeY = Display.random(-1, 1);
        }
        if ((flags & FLAG_BOTTOM) != 0 && isSelected(item) && !isBlinking() && getTextId(item) != 2 && getTextId(item) != 1 && getText(item).length() != 0) {
            int border = -height >> 3;
            g.setColor(-13623796);
            g.fillRect(0, y, Display.getWidth(), -height);
            g.setColor(-13163761);
            g.fillRect(0, y + border, Display.getWidth(), -height - (border << 1));
        }
        if ((flags & FLAG_ACTIVE) != 0)
            font = 9;
        if ((flags & FLAG_INACTIVE) != 0)
            font = 10;
        // Icon rows draw only when enabled, using item byte 8 as the icon and a different colour
        // when selected; y then comes from Display.drawIcon.
        if (isIconItem(item)) {
            if (isEnabled(item)) {
                byte icon = item[8];
                Display.setIconColor(icon, isSelected(item) ? -20705 : -1);
                y = Display.drawIcon(icon, 6, listWidth, y, height, font);
            }
        } else {
            // selected items wider than the list scroll back and forth
            int scroll = 0;
            // An unselected row resets its stored offset (item byte 0) so its text starts from the
            // left when it is selected again.
            if (!isSelected(item)) {
                scroll = item[0] = 0;
            } else {
                int textWidth;
                // Item byte 0 holds the offset read as unsigned, and byte 1 holds the direction,
                // negated at each end so the text bounces. For example, text 200 px wide in a 164
                // px list gives maxScroll 36, and the offset moves by Display.sign(item[1]) per
                // paint between 0 and 36. Text at most 4 px too wide does not scroll.
                if ((textWidth = TextRenderer.stringWidth(getText(item))) - listWidth > 4) {
                    int maxScroll = textWidth - listWidth;
                    scroll = (item[0] & 0xff) + Display.sign(item[1]);
                    if (scroll > maxScroll) {
                        scroll = maxScroll;
                        item[1] = (byte) -item[1];
                    } else if (scroll < 0) {
                        scroll = 0;
                        item[1] = (byte) -item[1];
                    }
                    item[0] = (byte) scroll;
                }
            }
            // The blended and highlighted paths render into rowPixels and draw it as a one-row
            // image at x 0. They differ only in text colour: rowBuffer.color for the blend, a
            // fixed colour for the highlight.
            if ((flags & FLAG_BLEND) != 0) {
                clearBuffer(rowPixels);
                TextRenderer.drawStringToBuffer(getText(item), rowPixels, Display.getWidth(), (6 - scroll) + shakeX + xOffset, y + shakeY, font, rowBuffer.color);
                g.drawImage(Image.createRGBImage(rowPixels, Display.getWidth(), -height, true), 0, y, 20);
            } else if ((flags & FLAG_BACKGROUND) != 0) {
                clearBuffer(rowPixels);
                TextRenderer.drawStringToBuffer(getText(item), rowPixels, Display.getWidth(), (6 - scroll) + shakeX + xOffset, y + shakeY, font, -2245888);
                g.drawImage(Image.createRGBImage(rowPixels, Display.getWidth(), -height, true), 0, y, 20);
            } else {
                TextRenderer.drawString(getText(item), g, (6 - scroll) + shakeX + xOffset, y + shakeY, font);
            }
            y += height;
        }
        return y;
    }

    private static void clearBuffer(int[] buffer) {
        int length = buffer.length;
        for (int ptr = 0; ptr < length; ptr++)
            buffer[ptr] = 0;

    }

    /**
     * The image holds 5 strips stacked vertically, each one fifth of its height; the chosen strip
     * is repeated across the width and down from top until bottom, in steps of one strip height.
     */
    private static void tileImage(Image image, int frame, int frames, int x, int top, int width, int bottom) {
        int rowHeight = image.getHeight() / 5;
        for (int ty = top; ty < bottom; ty += rowHeight)
            for (int tx = 0; tx < width; tx += image.getWidth())
                Display.drawFrame(image, tx, ty, 0, frame, 5);

    }

    /**
     * One strip high when the screen has a title, three strips otherwise (the extra two hold the
     * logo); with 20 px strips that is 20 or 60.
     */
    private int getHeaderHeight() {
        Image image = ImageBank.getImage(21);
        int i = image.getHeight() / 5;
        return i + (hasTitle() ? 0 : 2 * i);
    }

    /**
     * Draw order matters, since later drawing covers earlier: background (except in mode 26), the
     * itemList overlays, header strips and logo, footer, badge, title, soft keys, then the
     * outgoing rows and the incoming rows, and finally the arrows.
     */
    public final void paint(Graphics g) {
        int k = 0;
        Image image = ImageBank.getImage(21);
        int i = image.getHeight() / 5;
        int j = getHeaderHeight();
        if (getMode() != 26)
            tileImage(image, 3, 5, 0, j, Display.getWidth(), Display.getHeight() - i);
        if (getMode() == 26) {
            // In mode 26 itemList follows the option whose text id matches the focused row, found
            // through findItemIndex; activeItem keeps that choice between frames.
            int option = findItemIndex(getTextId(getCurrentItem()));
            if (option != -1 && option != itemList.getSelected()) {
                activeItem = option;
                itemList.select(option);
            }
            if (activeItem != itemList.getSelected())
                itemList.select(activeItem);
            itemList.paint(75, g, getHeaderHeight(), Display.getHeight() - getHeaderHeight());
        }
        if (getMode() == 1 && pendingIndex != -1) {
            if (pendingIndex != itemList.getSelected())
                itemList.select(pendingIndex);
            itemList.paint(75, g, getHeaderHeight(), Display.getHeight() - getHeaderHeight());
        }
        tileImage(image, 0, 5, 0, k, Display.getWidth(), i);
        int l = k + i;
        // A header taller than one strip means the screen has no title, so the two extra strips
        // and the logo centred on the middle strip are drawn.
        if (j > i) {
            tileImage(image, 1, 5, 0, l, Display.getWidth(), l + i);
            int rowTop = l + i;
            tileImage(image, 2, 5, 0, rowTop, Display.getWidth(), rowTop + i);
            Image logo = ImageBank.getImage(22);
            Display.drawImage(logo, Display.getWidth() / 2 - logo.getWidth() / 2, i / 2 + i - logo.getHeight() / 2, 0);
        }
        if (getMode() != 26)
            tileImage(image, 4, 5, 0, Display.getHeight() - i, Display.getWidth(), Display.getHeight());
        if (badgeIndex >= 0) {
            Image badge = ImageBank.getImage(2 + badgeIndex);
            g.drawImage(badge, (Display.getWidth() - badge.getWidth()) - 6, -8, 20);
        }
        byte[] screen = getCurrentScreen();
        if (hasTitle()) {
            int width = listWidth;
            int titleTop = getHeaderHeight();
            int titleWidth = TextRenderer.stringWidth(getTitle(screen));
            String title = getTitle(screen);
            // The title wraps when it is wider than the list or holds a real newline or a literal
            // backslash-n pair; each wrapped line adds 14 to textHeight.
            boolean wrap = titleWidth > width || title.indexOf('\n') != -1 || title.indexOf("\\n") != -1;
            if (wrap) {
                String[] lines = Display.wrapText(getTitleId(screen), width);
                textHeight = lines.length * 14;
                TextRenderer.drawLines(lines, 0, 0, g, 6, titleTop, listWidth, 70, 9, true);
            } else {
                textHeight = 14;
                TextRenderer.drawString(getTitle(screen), g, 6, titleTop, 9);
            }
        } else {
            textHeight = 0;
        }
        screen = getCurrentScreen();
        int mode = getMode();
        // When neither soft key slot is set, icons are drawn instead of labels. The left icon is 5
        // except in modes 0, 9, 10, 11, 12 and 24. The right icon follows screen byte 8: 0 gives
        // none, 1 gives icon 6, anything else icon 7.
        if (screen[6] == -1 && screen[7] == -1) {
            int leftIcon = -1;
            int rightIcon = -1;
            if (mode != 0 && mode != 10 && mode != 12 && mode != 11 && mode != 9 && mode != 24) {
                leftIcon = 5;
            }
            switch (screen[8]) {
            case 0:
                break;

            case 1:
                rightIcon = 6;
                break;

            default:
                rightIcon = 7;
                break;
            }
            // The left and right choices are exchanged unless Display.isSoftKeysSwapped returns
            // true; the same rule is used for the text labels below.
            if (!Display.isSoftKeysSwapped()) {
                int swap = leftIcon;
                leftIcon = rightIcon;
                rightIcon = swap;
            }
            if (leftIcon >= 0) {
                Image icon = ImageBank.getImage(leftIcon);
                int iconHeight = icon.getHeight();
                g.drawImage(icon, 6, Display.getHeight() - iconHeight - 6, 20);
            }
            if (rightIcon >= 0) {
                Image icon = ImageBank.getImage(rightIcon);
                int iconWidth = icon.getWidth();
                int iconHeight = icon.getHeight();
                g.drawImage(icon, Display.getWidth() - iconWidth - 6, Display.getHeight() - iconHeight - 6, 20);
            }
        } else {
            String left = null;
            String right = null;
            screen = getCurrentScreen();
            if (screen[6] != -1)
                left = Display.texts[softKeyIds[screen[6]]];
            if (screen[7] != -1)
                right = Display.texts[softKeyIds[screen[7]]];
            if (!Display.isSoftKeysSwapped()) {
                String swap = right;
                right = left;
                left = swap;
            }
            int keyY = Display.getHeight() - 6 - 14;
            if (left != null)
                TextRenderer.drawString(left, g, 6, keyY, 9);
            if (right != null) {
                int rightWidth = TextRenderer.stringWidth(right);
                TextRenderer.drawString(right, g, Display.getWidth() - 6 - rightWidth, keyY, 9);
            }
        }
        // Advances the transition clock once per paint. It stops at -1 when the incoming rows have
        // arrived (blinkUp) and the outgoing rows are off screen (blinkDone), and then blinkLimit
        // is parked at 1000.
        if (isBlinking())
            if (blinkUp && blinkDone) {
                blinkTimer = -1;
                blinkLimit = 1000;
            } else
                blinkTimer++;
        rowBuffer.update();
        // Rows are clipped below whichever is lower, the title plus 12 px or the list top.
        int clipTop = Math.max(textHeight + 12, getListTop());
        g.setClip(0, clipTop, Display.getWidth(), getBottomBound() - 1);
        // slide the rows of the previous screen out
        if (isBlinking() && wasHighlighted && pendingRefresh && getPreviousScreen() != null) {
            byte[] previous = getPreviousScreen();
            byte layout = previous[4];
            int rowY = getLastRowY();
            int firstRow = getFirstRow(previous);
            blinkDone = true;
            boolean allStarted = true;
            // The previous page's rows are drawn upward from its last visible row until its first
            // row or the list top. blinkDone is set first and cleared by any row still on screen.
            for (int row = previous[3]; row >= firstRow && rowY >= listTop; row--) {
                byte[] item = getItem(previous[row]);
                if (getTextId(item) != 2 && item[7] == 0 && getTextId(item) != 152) {
                    if (layout == 2) {
                        drawTextRows(Display.wrapText(getTextId(item), listWidth), g);
                    } else {
                        int delay = 0;
                        // Every row except the one that was chosen waits 0 to 9 frames. The seed
                        // depends only on the row and transitionCount, and refresh changes
                        // transitionCount per transition.
                        if (previous[row] != selectedItemId) {
                            Display.setSeed(row * transitionCount);
                            delay = Display.randomInt(10);
                        }
                        // Each row moves right 25 px per frame once its delay has passed; a row
                        // still waiting keeps allStarted false.
                        int slide = (blinkTimer - delay) * 25;
                        if (slide < 0) {
                            slide = 0;
                            allStarted = false;
                        }
                        if (slide < Display.getWidth() - 6)
                            blinkDone = false;
                        rowY = drawItem(g, item, rowY, -14, slide, getMode() != 26 && getMode() != 16 && getMode() != 17 && getMode() != 18,
                                getTextId(item) == 20);
                    }
                }
            }

            // With blinkLimit parked at 1000, the incoming rows stay far off to the left, because
            // 8 - (blinkTimer - 1000) is large. Once every outgoing row has started, blinkLimit
            // takes the current frame and starts the incoming countdown.
            if (allStarted && blinkLimit == 1000)
                blinkLimit = blinkTimer;
        }
        byte[] current = getCurrentScreen();
        int ptr = getLastRowY();
        int top = listTop;
        // Keeps the selected row inside the window. If it lies past the last visible row (screen
        // byte 3), the window moves down to it. Otherwise the code walks up from byte 3 counting
        // drawn rows until space runs out. If the topmost row that fits is still below the
        // selection, the window moves up by the difference: fitting rows 5 to 12 with row 3
        // selected moves byte 3 from 12 to 10.
        if (getSelectedRow() > current[3]) {
            current[3] = (byte) getSelectedRow();
        } else if (current[4] != 2) {
            int lastRow = 0;
            for (int row = current[3]; row >= FIRST_ROW && ptr >= top; row--) {
                lastRow = row;
                if (isDrawn(getItem(current[row])))
                    ptr -= 14;
            }

            if (lastRow > getSelectedRow())
                current[3] -= lastRow - getSelectedRow();
        }
        current = getCurrentScreen();
        // A window move of n rows starts an n times 14 px slide, for example 14 for one row down.
        if (current[3] != lastSelectedRow) {
            if (lastSelectedRow != -1)
                scrollAnim = (current[3] - lastSelectedRow) * 14;
            lastSelectedRow = current[3];
        }
        if (getMode() != lastState) {
            scrollAnim = 0;
            lastState = getMode();
        }
        // The offset shrinks by half its size but at least 3 px per frame, and stops at 0 when it
        // would change sign: 14, 7, 4, 1, 0.
        if (scrollAnim != 0) {
            int direction = Display.sign(scrollAnim);
            int step = Math.max(Math.abs(scrollAnim >> 1), 3);
            scrollAnim -= direction * step;
            if (Display.sign(scrollAnim) != direction)
                scrollAnim = 0;
        }
        byte[] rows = getCurrentScreen();
        byte layout = rows[4];
        // While the window slides, rows start shifted by the remaining offset, and one extra row
        // above the list is allowed so the row coming in from the top is drawn under the clip.
        int rowY = getLastRowY() + scrollAnim;
        int firstRow = getFirstRow(rows);
        boolean reachedFirst = false;
        int limit = listTop + (scrollAnim != 0 ? -14 : 0);
        // Assumed finished until a row below is found still sliding in.
        blinkUp = true;
        for (int row = rows[3]; row >= firstRow && rowY >= limit; row--) {
            if (row == firstRow)
                reachedFirst = true;
            byte[] item = getItem(rows[row]);
            if (isDrawn(item))
                if (layout == 2) {
                    drawTextRows(Display.wrapText(getTextId(item), listWidth), g);
                } else {
                    // slide the rows of the new screen in
                    int slide = -(isBlinking() ? 1 : 0) * 25 * (8 - (blinkTimer - blinkLimit));
                    if (slide < 0)
                        blinkUp = false;
                    else
                        slide = 0;
                    rowY = drawItem(g, item, rowY, -14, slide, getMode() != 16 && getMode() != 17 && getMode() != 18, getTextId(item) == 20);
                }
        }

        g.setClip(0, 0, Display.getWidth(), Display.getHeight());
        // A down arrow shows when the screen array has rows past the last visible one, and an up
        // arrow when the loop stopped before the first row.
        if (rows[3] < rows.length - 1)
            drawScrollArrow(g, 1);
        if (!reachedFirst)
            drawScrollArrow(g, 0);
    }

    /**
     * Title id 2 marks a screen without a title, the same id used to hide rows.
     */
    private boolean hasTitle() {
        return getTitleId(getCurrentScreen()) != 2;
    }

    /**
     * Sets the language, raises stateFlags bit 0x100 and saves the settings.
     */
    private void applySetting(int i) {
        Display.setLanguage(i);
        stateFlags |= 0x100;
        Display.saveSettings();
    }

    private static boolean inRange(int i, int j) {
        return j >= firstRowIds[i] && j <= lastRowIds[i];
    }

    /**
     * Shows the badge of a focused group row, looked up through its item byte 8, and hides the
     * badge for any other row.
     */
    protected final void onCursorMoved(int i, int j) {
        super.onCursorMoved(i, j);
        badgeIndex = -1;
        for (int group = 0; group < 3; group++)
            if (inRange(group, j)) {
                badgeIndex = ItemTable.get(getItem(j)[8]).getBadge();
            }

    }

    /**
     * Clears the active mark, so toggleSound picks music 4 again, and raises stateFlags bit 0x20,
     * which reset also raises when screen 20 comes up with mode -1.
     */
    protected final void onResume() {
        active = false;
        stateFlags |= 0x20;
    }

    /**
     * Group rows are checked first. Choosing one records its id for the return trip, its ItemTable
     * index, and its badge as itemType when the table has an entry; no other action follows.
     */
    protected final void onKey(int i) {
        super.onKey(i);
        boolean handled = false;
        for (int group = 0; group < 3; group++) {
            if (inRange(group, i)) {
                handled = true;
                focusIndex = i;
                selectedIndex = getItemId(i);
                ItemTable itemtable = ItemTable.get(selectedIndex);
                if (itemtable != null)
                    itemType = itemtable.getBadge();
                break;
            }
        }
        if (handled)
            return;

        // Ids 100 to 104 are the option rows filled in mode 26. The row's text id is mapped back
        // to an option index for cursorIndex before a career race starts.
        if (i >= 100 && i <= 104) {
            int textId = getItemTextId(i);
            int option = findItemIndex(textId);
            if (option != -1)
                cursorIndex = option;
            startRace(false);
            return;
        }
        switch (i) {
        case 3: // '\003'
            stateFlags |= 0x80;
            return;

        case 5: // '\005'
            // Item 5 asks the MIDlet instance to quit.
            Flatout3D.instance.quit();
            return;

        case 7: // '\007'
            // Resets the item tables and game data and saves the settings, with music stopped when
            // sound is off. It then resets all 24 group rows (3 groups of 8) and rebuilds the main
            // buttons. Cursor, badge and pending option are cleared so no old choice survives.
            ItemTable.resetAll();
            Display.resetData();
            if (Display.getSetting(2) == 0)
                Display.stopMusic();
            Display.saveSettings();
            for (int group = 0; group < 3; group++) {
                int count = lastRowIds[group] - firstRowIds[group] + 1;
                for (int n = 0; n < count; n++)
                    resetItem(getItem(firstRowIds[group] + n));

            }

            showMainButtons();
            cursorIndex = -1;
            badgeIndex = -1;
            pendingIndex = -1;
            return;

        case 9: // '\t'
            // Item 9 starts a race of the same kind as the last one.
            startRace(quickRace);
            return;

        case 11:
            // The quick race is only armed, and stateFlags bit 4 only raised, when track 0 reports
            // ready.
            Display.selectTrack(0);
            if (Display.isTrackReady()) {
                // A quick race stands outside the career: its results lead back to the main menu.
                quickRace = true;
                stateFlags |= 4;
            }
            return;

        case 19: // '\023'
            // Each language button stores its own index: 19 is 0, 20 is 1, 21 is 3, 22 is 2 and 23
            // is 4. Case 13 of reset maps the index back with the same table, so the two must
            // change together.
            applySetting(0);
            setActiveButton(19);
            return;

        case 20: // '\024'
            applySetting(1);
            setActiveButton(20);
            return;

        case 21: // '\025'
            applySetting(3);
            setActiveButton(21);
            return;

        case 22: // '\026'
            applySetting(2);
            setActiveButton(22);
            return;

        case 23: // '\027'
            applySetting(4);
            setActiveButton(23);
            return;

        case 27:
            return;

        case 59: // ';'
            return;

        case 62: // '>'
            // Items 62 and 63 leave the switch through break rather than return, so
            // showMainButtons rebuilds their on and off labels after the change.
            toggleSound(1);
            Display.saveSettings();
            break;

        case 63: // '?'
            Display.toggleSetting(3);
            Display.saveSettings();
            if (Display.getSetting(3) == 1) {
                Display.vibrate(100);
            }
            break;

        case 64: // '@'
            onResume();
            return;

        case 80: // 'P'
            // Item 80 turns sound off without saving here, while item 81 saves only when it
            // actually turns sound on.
            stateFlags |= 0x200;
            Display.setSetting(2, 0);
            return;

        case 81: // 'Q'
            stateFlags |= 0x200;
            if (Display.getSetting(2) == 0) {
                Display.setSetting(2, 2);
                // Mode 23 is the screen askSound shows, where no menu music is started.
                if (getMode() != 23) {
                    Display.stopMusic();
                    Display.playMusic(3, false);
                }
                Display.saveSettings();
            }
            return;

        default:
            return;
        }
        showMainButtons();
    }

    /**
     * A nonzero argument flips setting 2 between 0 and 2, choosing music 3 while active and music
     * 4 otherwise, and saves. With 0 only the label in texts[3] is rebuilt from the current
     * setting.
     */
    private void toggleSound(int i) {
        if (i != 0)
            if (Display.getSetting(2) == 0) {
                Display.setSetting(2, 2);
                if (active)
                    Display.playMusic(3, false);
                else
                    Display.playMusic(4, true);
            } else {
                Display.setSetting(2, 0);
                Display.stopMusic();
            }
        Display.texts[3] = Display.formatText(136, Display.getSetting(2) == 0 ? Display.texts[22] : Display.texts[21]);
        if (i != 0)
            Display.saveSettings();
    }

    public final int getCursorIndex() {
        return cursorIndex;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Returns the option index 0 to 4 whose OptionTable text id matches, or -1 when none does.
     */
    private static int findItemIndex(int i) {
        for (int j = 0; j < 5; j++)
            if (i == OptionTable.getTextId(j))
                return j;

        return -1;
    }

    /**
     * Layout 2 is the wrapped text page; any other layout value is a page of rows.
     */
    private static boolean isRowLayout(byte[] screen) {
        return screen[4] != 2;
    }

    /**
     * pendingRefresh ends up true only when the call is not forced, the screen seen on the last
     * run had rows, and the previous screen has a row layout. In that case the old rows slide out
     * before the new ones slide in.
     */
    public final void refresh(boolean force) {
        // The method runs at most once per frame unless forced. transitionCount is increased on every
        // run, which changes the slide delays between transitions.
        if (lastFrame == Display.frameCount && !force)
            return;
        lastFrame = Display.frameCount;
        transitionCount++;
        if (force || !wasHighlighted || !isRowLayout(getPreviousScreen()))
            pendingRefresh = false;
        else
            pendingRefresh = true;
        // With no outgoing slide, the incoming rows take frame 0 as their time origin.
        wasHighlighted = isRowLayout(getCurrentScreen());
        if (!wasHighlighted || !pendingRefresh) {
            blinkTimer = 0;
            blinkLimit = 0;
            blinkDone = true;
        }
        // A transition already running keeps its clock; otherwise the clock starts at 0 with the
        // outgoing slide marked unfinished.
        if (!isBlinking()) {
            blinkTimer = 0;
            blinkDone = false;
        }
    }

    /**
     * i is the screen id and j the mode. refresh runs first so the transition is armed against the
     * screen being left. Unlike layout, the geometry here is measured from the list top rather
     * than the upper bound.
     */
    protected final void reset(int i, int j) {
        refresh(false);
        setScreenId(i);
        setMode(j);
        badgeIndex = -1;
        maxTopRow = 0;
        topRow = 0;
        listWidth = Display.getWidth() - 12;
        visibleRows = (getBottomBound() - getListTop()) / 14;
        listHeight = visibleRows * 14;
        listTop = getListTop() + (getBottomBound() - getListTop() - listHeight >> 1);
        itemList.setBounds(0, 0, Display.getWidth(), Display.getHeight());
        setItemText(13, 42);
        setItemText(30, 59);
        switch (j) {
        // Mode -1 on screen 20 raises stateFlags bit 0x20, the same bit onResume raises.
        case -1:
            if (i == 20)
                stateFlags |= 0x20;
            break;
        case 0: // '\0'
            appTitle = Display.texts[155];
            String s = Display.texts[56];
            StringBuffer buffer = new StringBuffer();
            buffer.append(Flatout3D.instance.getAppProperty("MIDlet-Name"));
            buffer.append("\n");
            // The "%1" of texts[56] is replaced by the app version, followed by a newline and the
            // title. The MIDlet name is placed on the first line. The result is written back to
            // texts[56], so on a later visit it has no "%1" and is kept as it is.
            int placeholder = s.indexOf("%1");
            if (placeholder < 0)
                return;
            buffer.append(s.substring(0, placeholder));
            buffer.append(Flatout3D.instance.getAppProperty("MIDlet-Version"));
            buffer.append("\n");
            buffer.append(appTitle);
            buffer.append(s.substring(placeholder + 2, s.length()));
            Display.texts[56] = buffer.toString();
            return;

        case 3: // '\003'
            selectItem(2);
            return;

        case 4: // '\004'
            selectItem(6);
            return;

        case 5: // '\005'
            selectItem(4);
            return;

        case 6: // '\006'
            selectItem(8);
            return;

        case 13: // '\r'
            // Focuses the button of the current language, using the inverse of the table in onKey;
            // an unknown language keeps button 19.
            int button = 19;
            switch (Display.language) {
            case 0: // '\0'
                button = 19;
                break;

            case 1: // '\001'
                button = 20;
                break;

            case 2: // '\002'
                button = 22;
                break;

            case 3: // '\003'
                button = 21;
                break;

            case 4: // '\004'
                button = 23;
                break;

            default:
                break;
            }
            setActiveButton(button);
            return;

        case 14: // '\016'
            showContinue();
            return;

        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
            // When setResults left a row to return to, it is focused and its badge shown, and the
            // pending ids are cleared so the next visit starts fresh. Otherwise the screen keeps
            // its own focus.
            prepareItems(j - 16);
            savedMode = j;
            if (nextItem != 0) {
                selectItem(nextItem);
                onCursorMoved(0, nextItem);
                nextItem = 0;
                nextScreen = 0;
                return;
            }
            break;

        case 19: // '\023'
            showMainButtons();
            return;

        case 20: // '\024'
            Display.stopMusic();
            pushScreen(20, -1, -1);
            return;

        case 21: // '\025'
            // Each group's entry item (70 plus the group) is enabled only when the group's screen
            // (16 plus the group) has an enabled row, after the group's rows are filled from their
            // tables.
            for (int group = 0; group < 3; group++) {
                prepareItems(group);
                byte[] item = getItem(group + 70);
                if (hasEnabledRow(group + 16))
                    enableItem(item);
                else
                    disableItem(item);
            }

            return;

        case 26: // '\032'
            int first = -1;
            int count = 0;
            // Fills option rows 100 upward with the unlocked options in order, and first records
            // the row of the first unlocked one. With showFooter set, locked options are skipped
            // and the rows left over get text 152, which isDrawn hides. For example, with options
            // 0 and 2 unlocked, rows 100 and 101 show them and rows 102 to 104 are hidden.
            for (int option = 0; option < 5; option++)
                if (ItemTable.isUnlocked(option)) {
                    if (first == -1)
                        first = count;
                    setItemText(100 + count, OptionTable.getTextId(option));
                    enableItem(getItem(100 + count));
                    count++;
                } else if (!showFooter) {
                    setItemText(100 + count, 152);
                    disableItem(getItem(100 + count));
                    count++;
                }

            if (showFooter)
                for (int n = count; n < 5; n++) {
                    setItemText(100 + n, 152);
                    disableItem(getItem(100 + n));
                }

            // With no option chosen yet, itemList shows the first unlocked option. Otherwise focus
            // returns to the row holding cursorIndex, and itemList follows it.
            if (cursorIndex == -1) {
                int option = findItemIndex(getTextId(getItem(100 + first)));
                activeItem = option;
                itemList.select(option);
                break;
            }
            for (int n = 0; n < count; n++)
                if (findItemIndex(getTextId(getItem(100 + n))) == cursorIndex) {
                    selectItem(100 + n);
                    break;
                }

            activeItem = cursorIndex;
            itemList.select(cursorIndex);
            return;

        default:
            break;
        }
    }

    /**
     * Reads item byte 8 as 0 to 255, keeping the byte value -1 (which would read as 255) as -1.
     */
    private int getItemId(int i) {
        byte[] item = getItem(i);
        if (item[8] == -1)
            return -1;
        else
            return item[8] & 0xff;
    }

    /**
     * Each of the group's 8 rows takes its text id, locked or unlocked state and new mark from its
     * ItemTable entry. The group's screen is then pushed with 21 and the group's entry item 70
     * plus i.
     */
    private void prepareItems(int i) {
        int count = lastRowIds[i] - firstRowIds[i] + 1;
        for (int n = 0; n < count; n++) {
            byte[] item = getItem(firstRowIds[i] + n);
            ItemTable itemtable = ItemTable.get(item[8]);
            setTextId(item, itemtable.textId);
            if (itemtable.isLocked())
                disableItem(item);
            else
                enableItem(item);
            if (itemtable.isNew())
                markItem(item);
        }

        pushScreen(i + 16, 21, i + 70);
    }

    /**
     * Without a saved game, item 27 is disabled and given text id 2 so it is not drawn.
     */
    public final void showContinue() {
        if (Display.getSavedGame() == null) {
            disableItem(getItem(27));
            setItemText(27, 2);
        } else {
            resetItem(getItem(27));
        }
    }

    /**
     * Fills results items 75 to 78 from texts 3 to 6 and sets the back item 73. In a career race
     * the return defaults to the same row. If the next menuLayout entry holds an unlocked item it
     * goes there instead, so 39 leads to {17, 41} on the next group's screen, and the last entry
     * 57 always stays put.
     */
    public final void setResults(int[] textIds, long[] values, int rank, int reserved, boolean asTime, String message, int index) {
        boolean pendingUnlock = ItemTable.hasPendingUnlock();
        if (!quickRace) {
            nextScreen = savedMode;
            nextItem = focusIndex;
            for (int n = 0; n < menuLayout.length - 1; n++)
                if (menuLayout[n][1] == focusIndex) {
                    if (!ItemTable.get(getItemId(menuLayout[n + 1][1])).isLocked()) {
                        nextScreen = menuLayout[n + 1][0];
                        nextItem = menuLayout[n + 1][1];
                    }
                }

        }
        String[] valueTexts = new String[values.length];
        int maxWidth = 0;
        // Time values are measured by the width of a formatted zero time, so every time column
        // gets the same width.
        String zeroTime = Display.formatTime(0);
        for (int n = 0; n < values.length; n++) {
            int width;
            if (asTime) {
                valueTexts[n] = Display.formatTime((int) values[n]);
                width = TextRenderer.stringWidth(zeroTime);
            } else {
                valueTexts[n] = String.valueOf(values[n]);
                width = TextRenderer.stringWidth(valueTexts[n]);
            }
            if (width > maxWidth)
                maxWidth = width;
        }

        // padding counts how many space widths fill the label column; for example, a 164 px list
        // with 40 px values and 4 px spaces gives 124 / 4 = 31.
        int labelWidth = listWidth - maxWidth;
        int padding = labelWidth / TextRenderer.charWidth(' ');
        for (int row = 0; row < textIds.length; row++) {
            int itemId = 75 + row;
            setItemText(itemId, 3 + row);
            if (textIds.length > 1) {
                // Several rows get numbered lines through text 131, with labels cut to leave room
                // for a "0. " prefix. A single row gets its label, a literal backslash-t pair, the
                // padding count and a space before the value.
                String label = TextRenderer.truncate(Display.texts[textIds[row]], labelWidth - TextRenderer.stringWidth("0. "), "...");
                Display.texts[3 + row] = Display.formatRow(131, String.valueOf(1 + row), label, String.valueOf(padding),
                        valueTexts[row]);
            } else {
                String label = TextRenderer.truncate(Display.texts[textIds[row]], labelWidth - TextRenderer.charWidth(' '), "...");
                String line = label + "\\t" + padding + " "
                        + (asTime ? Display.formatTime((int) values[row]) : String.valueOf(values[row]));
                Display.texts[3 + row] = line;
            }
            enableItem(getItem(itemId));
        }

        // Result rows not used are hidden with text id 2.
        for (int row = textIds.length; row < 4; row++) {
            setItemText(75 + row, 2);
        }
        byte[] backItem = getItem(73);
        if (quickRace)
            setItemParam(backItem, 1, 14);
        else
            setItemParam(backItem, 1, nextScreen);
        setItemText(74, 2);
        // A negative rank only sets texts[41] from texts[40] and returns, so no badge or message
        // is set.
        if (rank < 0) {
            Display.texts[41] = Display.texts[40];
            return;
        }
        // When an unlock is pending and the last group row had no badge (itemType -1), texts[143]
        // is added in front of the message, or becomes the whole message.
        if (pendingUnlock && itemType == -1)
            if (message == null)
                message = Display.texts[143];
            else
                message = Display.texts[143] + "\n\n" + message;
        badgeIndex = rank;
        if (rank == 0) {
            Display.texts[41] = Display.texts[39];
        } else {
            Display.texts[41] = Display.texts[1];
        }
        // Only in career races the pending unlock is cleared and the message goes to item 1. In
        // that case the pending option is selected in itemList and item 73 is given action 1, 1.
        if (!quickRace) {
            ItemTable.clearPendingUnlock();
            if (message != null) {
                byte[] messageItem = getItem(1);
                setItemString(messageItem, 10, message);
                pendingIndex = index;
                if (pendingIndex != -1) {
                    itemList.select(pendingIndex);
                    cursorIndex = pendingIndex;
                }
                setItemParam(messageItem, 1, nextScreen);
            }
            if (message != null) {
                setItemAction(73, 1, 1);
            }
        }
    }

    /**
     * Item 61 is disabled when screen 19's byte 1 is 20. The labels of items 62 (setting 2) and 63
     * (setting 3) show the current on or off text, and toggleSound(0) refreshes texts[3].
     */
    private void showMainButtons() {
        if (getScreen(19)[1] == 20)
            disableItem(getItem(61));
        else
            enableItem(getItem(61));
        setItemText(59, 2);
        setItemLabel(62, 8, Display.formatText(135, Display.getSetting(2) != 0 ? Display.texts[21] : Display.texts[22]));
        setItemLabel(63, 9, Display.formatText(133, Display.getSetting(3) != 0 ? Display.texts[21] : Display.texts[22]));
        toggleSound(0);
    }

    /**
     * Enables all five language buttons and disables the current one. Focus then moves along the
     * cycle 19, 20, 22, 21, 23 and back to 19, so it never rests on the disabled button.
     */
    private void setActiveButton(int i) {
        if (buttonsLocked)
            return;
        enableItem(getItem(19));
        enableItem(getItem(20));
        enableItem(getItem(22));
        enableItem(getItem(21));
        enableItem(getItem(23));
        disableItem(getItem(i));
        switch (i) {
        default:
            break;

        case 19: // '\023'
            selectItem(20);
            break;

        case 20: // '\024'
            selectItem(22);
            break;

        case 21: // '\025'
            selectItem(23);
            break;

        case 22: // '\026'
            selectItem(21);
            break;

        case 23: // '\027'
            selectItem(19);
            break;
        }
    }

    public final void showTitle() {
        if (!loaded) {
            loadScreen(24);
            showScreen(24);
            selectItem(79);
            loaded = true;
        }
    }

    public final boolean isHidden() {
        return quickRace;
    }

    /**
     * Transition state shared by every instance and by the static helpers. blinkTimer counts
     * frames (-1 when idle), blinkLimit is the frame the incoming countdown starts from, blinkUp
     * and blinkDone mark the incoming and outgoing slides as finished, and wasHighlighted and
     * pendingRefresh come from refresh.
     */
    private static int blinkTimer = 0;
    private static int blinkLimit = 0;
    private static boolean blinkUp = true;
    private static boolean blinkDone = true;
    private static boolean pendingRefresh = false;
    private static boolean wasHighlighted = false;
    /**
     * Bumped on each refresh run; it seeds the outgoing row delays. lastFrame stops refresh from
     * running twice in one frame.
     */
    private static int transitionCount = 1000;
    private static int lastFrame = 0;
    private static String appTitle = "";
    private static boolean showFooter = true;

}
