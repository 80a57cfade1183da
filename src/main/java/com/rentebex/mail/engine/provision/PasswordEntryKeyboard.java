/*
 * Keyboard for password entry that builds its keys from an XML layout, blanks out keys that cannot
 * be typed, and remembers the enter key. The constructor loads the shift icons and a spacebar
 * correction dimension. captureShiftKey must be called after the layout is built so the shift key
 * and its original icon are known. Until then setShifted and isShifted defer to the base Keyboard.
 * Once captured, shift moves among off, on and locked, and the key's icon is swapped to match.
 */
package com.rentebex.mail.engine.provision;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import com.rentebex.mail.R;

import java.util.List;

public class PasswordEntryKeyboard extends Keyboard
{

    private Key enterKey;

    private Key shiftKey;

    private Drawable shiftIcon;

    private Drawable previousShiftIcon;

    private Drawable shiftLockedIcon;

    private Drawable shiftLockedFeedbackIcon;

    /**
     * Static, so each constructor call overwrites it for every instance.
     */
    static int spacebarVerticalCorrection;

    /**
     * Holds SHIFT_OFF, SHIFT_ON or SHIFT_LOCKED and is consulted only after a shift key has been
     * captured.
     */
    private int shiftState = PasswordEntryKeyboard.SHIFT_OFF;

    private static final int SHIFT_OFF = 0;

    private static final int SHIFT_ON = 1;

    private static final int SHIFT_LOCKED = 2;

    public PasswordEntryKeyboard(final Context context,
                                 final int xmlLayoutResId,
                                 final int modeId)
    {
        super(context, xmlLayoutResId, modeId);
        final Resources res = context.getResources();
        shiftIcon = res.getDrawable(R.drawable.sym_keyboard_shift);
        shiftLockedIcon = res.getDrawable(R.drawable.sym_keyboard_shift_locked);
        shiftLockedFeedbackIcon = res.getDrawable(R.drawable.sym_keyboard_feedback_shift_locked);
        // Bounds are set to the drawable's intrinsic size so it can be drawn without further
        // sizing.
        shiftLockedFeedbackIcon.setBounds(0,
                0,
                shiftLockedFeedbackIcon.getIntrinsicWidth(),
                shiftLockedFeedbackIcon.getIntrinsicHeight());
        loadDimensions(res);
    }

    public PasswordEntryKeyboard(final Context context, final int xmlLayoutResId)
    {
        // Mode id 0 is passed through to the base Keyboard constructor.
        this(context, xmlLayoutResId, 0);
    }

    private static void loadDimensions(final Resources resources)
    {
        PasswordEntryKeyboard.spacebarVerticalCorrection = resources
                .getDimensionPixelOffset(R.dimen.password_keyboard_spacebar_vertical_correction);
    }

    @Override
    protected Key createKeyFromXml(final Resources res,
                                   final Row parent,
                                   final int x,
                                   final int y,
                                   final XmlResourceParser parser)
    {
        Key key;
        try
        {
            // TouchAdjustedKey reads the key's attributes from the parser at the given row
            // position.
            final TouchAdjustedKey passwordKey = new TouchAdjustedKey(res, parent, x, y, parser);

            key = passwordKey;
            // Negative codes are kept as they are, and so is newline (10): 'a' (97) stays, while 9
            // or 200 is blanked and disabled.
            final int primaryCode = passwordKey.codes[0];
            // Keys outside printable ASCII are shown blank and disabled.
            if (primaryCode >= 0 && primaryCode != '\n' && (primaryCode < 32 || primaryCode > 127))
            {
                passwordKey.label = " ";
                passwordKey.setInputEnabled(false);
            }

            // Only the newline key is recorded, as enterKey.
            switch (passwordKey.codes[0])
            {
                case '\n':
                    this.enterKey = key;
                    break;

                default:
                    break;
            }
        }
        catch (final OutOfMemoryError e)
        {
            // If building the key runs out of memory, a bare key for the row is returned so
            // parsing of the layout can go on.
            key = new Key(parent);
        }

        return key;
    }

    void captureShiftKey()
    {
        // Keyboard reports a negative index when the layout has no shift key, in which case
        // nothing is captured and shift stays with the base class.
        final int shiftKeyIndex = getShiftKeyIndex();
        if (shiftKeyIndex >= 0)
        {
            final List<Key> keys = getKeys();
            this.shiftKey = keys.get(shiftKeyIndex);
            // Only a TouchAdjustedKey gets markStickyPressed; a key of any other type is stored
            // without it.
            if (this.shiftKey instanceof TouchAdjustedKey)
            {
                ((TouchAdjustedKey) this.shiftKey).markStickyPressed();
            }
            // The icon saved here is restored when setShifted turns shift off.
            this.previousShiftIcon = this.shiftKey.icon;
        }
    }

    void setShiftLockState(final boolean locked)
    {
        // Does nothing until captureShiftKey has found a shift key.
        if (this.shiftKey != null)
        {
            if (locked)
            {
                this.shiftKey.on = true;
                this.shiftKey.icon = this.shiftLockedIcon;
                this.shiftState = PasswordEntryKeyboard.SHIFT_LOCKED;
            }
            else
            {
                this.shiftKey.on = false;
                this.shiftKey.icon = this.shiftLockedIcon;
                this.shiftState = PasswordEntryKeyboard.SHIFT_ON;
            }
        }
    }

    @Override
    public boolean setShifted(final boolean shiftState)
    {
        boolean shiftChanged = false;
        // With a captured key, false turns shift off and restores the saved icon, and reports a
        // change only if shift was on or locked. True moves SHIFT_OFF to SHIFT_ON with the shift
        // icon. True while already on or locked changes nothing and returns false.
        if (this.shiftKey != null)
        {
            if (!shiftState)
            {

                shiftChanged = this.shiftState != PasswordEntryKeyboard.SHIFT_OFF;
                this.shiftState = PasswordEntryKeyboard.SHIFT_OFF;
                this.shiftKey.on = false;
                this.shiftKey.icon = this.previousShiftIcon;
            }
            else if (this.shiftState == PasswordEntryKeyboard.SHIFT_OFF)
            {
                shiftChanged = this.shiftState == PasswordEntryKeyboard.SHIFT_OFF;
                this.shiftState = PasswordEntryKeyboard.SHIFT_ON;
                this.shiftKey.on = false;
                this.shiftKey.icon = this.shiftIcon;
            }
        }
        else
        {
            // Without a captured shift key, the base Keyboard tracks shift itself.
            shiftChanged = super.setShifted(shiftState);
        }
        return shiftChanged;
    }

    @Override
    public boolean isShifted()
    {
        if (this.shiftKey != null)
        {
            // Both SHIFT_ON and SHIFT_LOCKED count as shifted.
            return this.shiftState != PasswordEntryKeyboard.SHIFT_OFF;
        }
        else
        {
            return super.isShifted();
        }
    }

}
