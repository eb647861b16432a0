/*
 * Builds a counter widget from a minus button, a number field and a plus button, stacked
 * top-to-bottom or left-to-right by the layout's orientation. The constructor creates the three
 * children, then reads size, maximum, extension and step from XML attributes before adding them.
 * Taps and long-press repeats go through increment and decrement, which wrap between MINIMUM and
 * MAXIMUM and then call setValue, which writes the formatted number plus extension into the field.
 * The field's key listener parses typed text back into value, and a Handler drives the repeat
 * chain while either auto flag is set.
 */
package com.ixsario.afstandmeten;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class NumberPicker extends LinearLayout {

    public EditText valueText;
    Button increment;
    Button decrement;
    // Delay in milliseconds between repeated steps while a +/- button is held down
    private final long REPEAT_DELAY = 50;
    private String extension = "";
    /**
     * Current number, kept in step with the text by setValue and the key listener; it is boxed, so
     * the arithmetic in increment and decrement unboxes it.
     */
    public Integer value;
    /**
     * Default size in dp; it is also the fallback width when the textWidth attribute is missing.
     */
    private int ELEMENT_HEIGHT = 100;
    public int ELEMENT_WIDTH = 75;
    private final int MINIMUM = 0;
    /**
     * Inclusive bounds: increment wraps past MAXIMUM to MINIMUM, and decrement wraps below MINIMUM
     * to MAXIMUM.
     */
    public int MAXIMUM = 999;
    public int STEP_SIZE = 1;
    private final int TEXT_SIZE = 26;
    /**
     * Created on the thread that constructs the view, so the repeat runnables run on that thread's
     * looper.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Set by a long press and cleared on ACTION_UP or ACTION_CANCEL; RepetetiveUpdater reschedules
     * itself only while one of the two flags is true.
     */
    private boolean autoIncrement = false;
    private boolean autoDecrement = false;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The children are created first but added only after the attributes are read, because
        // their LayoutParams depend on textWidth.
        initDecrementButton(context);
        initValueEditText(context);
        initIncrementButton(context);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.NumberPicker);

        // Without textWidth the width falls back to ELEMENT_HEIGHT, 100, and a width of 100 forces
        // the height to 50, giving 100 by 50 dp; any other width gives a square, so textWidth 60
        // yields 60 by 60 dp.
        ELEMENT_WIDTH = a.getInt(R.styleable.NumberPicker_textWidth,
                ELEMENT_HEIGHT);
        ELEMENT_HEIGHT = ELEMENT_WIDTH;

        if (ELEMENT_WIDTH == 100) {
            ELEMENT_HEIGHT = 50;
        }

        MAXIMUM = a.getInt(R.styleable.NumberPicker_maxValue, 999);

        String extensionText = a.getString(R.styleable.NumberPicker_extension);

        // Sizes are in dp and converted to pixels: at density 2.0 the default 100 by 50 becomes
        // 200 by 100 px, truncated by the int cast.
        float scale = context.getResources().getDisplayMetrics().density;

        LayoutParams layoutParams = new LayoutParams(
                (int) (ELEMENT_WIDTH * scale), (int) (ELEMENT_HEIGHT * scale));

        if (extensionText != null) {
            extension = extensionText;
        }

        STEP_SIZE = a.getInt(R.styleable.NumberPicker_stepSize, 1);
        // The TypedArray goes back to its pool here, so every attribute must be read above this
        // call.
        a.recycle();
        // Vertical puts plus on top and minus at the bottom; otherwise minus is on the left and
        // plus on the right.
        if (this.getOrientation() == LinearLayout.VERTICAL) {
            addView(increment, layoutParams);
            addView(valueText, layoutParams);
            addView(decrement, layoutParams);
        } else {
            addView(decrement, layoutParams);
            addView(valueText, layoutParams);
            addView(increment, layoutParams);
        }
    }

    private void initIncrementButton(Context context) {
        increment = new Button(context);
        increment.setTextSize(TEXT_SIZE);
        increment.setText("+");

        increment.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                increment();
            }
        });

        // Returning false lets the touch listener still see ACTION_UP or ACTION_CANCEL, which is
        // what stops the repeat.
        increment.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                autoIncrement = true;
                // Starts the repeat chain; it keeps running until ACTION_UP or ACTION_CANCEL clears
                // the flag.
                repeatUpdateHandler.post(new RepetetiveUpdater());
                return false;
            }
        });

        increment.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) && autoIncrement) {
                    autoIncrement = false;
                }
                return false;
            }
        });
    }

    private void initValueEditText(Context context) {
        value = new Integer(0);

        valueText = new EditText(context);
        valueText.setTextSize(TEXT_SIZE);

        valueText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // backupValue keeps the last good number, so an empty or non-numeric text leaves
                // value unchanged.
                int backupValue = value;
                try {
                    // The text carries the extension, which is taken off before parsing.
                    value = Integer
                            .parseInt(((EditText) v)
                                    .getText().toString().replace(extension, ""));
                    // The text is written directly, not through setValue, so no MAXIMUM clamp or
                    // padding applies to typed values.
                    valueText.setText(value.toString() + extension);
                } catch (NumberFormatException nfe) {
                    value = backupValue;
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

        valueText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EditText checkingTextEdit = ((EditText) v);

                    // Selecting everything on focus means typing replaces the old number and its
                    // extension.
                    checkingTextEdit.selectAll();
                }

            }
        });

        valueText.setGravity(Gravity.CENTER);
        // The extension attribute has not been read yet at this point, so the first text carries
        // no extension.
        setValue(value);
        valueText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void initDecrementButton(Context context) {
        decrement = new Button(context);
        decrement.setTextSize(TEXT_SIZE);
        decrement.setText("-");

        decrement.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                decrement();
            }
        });

        // Returning false lets the touch listener still see ACTION_UP or ACTION_CANCEL, which is
        // what stops the repeat.
        decrement.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                autoDecrement = true;
                repeatUpdateHandler.post(new RepetetiveUpdater());
                return false;
            }
        });

        decrement.setOnTouchListener(new Button.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) && autoDecrement) {
                    autoDecrement = false;
                }
                return false;
            }
        });
    }

    public void increment() {
        // This wraps instead of clamping: with MAXIMUM 59 and STEP_SIZE 5, 55 becomes 60, which is
        // above 59, so the value restarts at 0.
        value = value + STEP_SIZE;
        if (value > MAXIMUM) {
            value = MINIMUM;
        }
        setValue(value);
    }

    public void decrement() {
        // With STEP_SIZE 5, a value of 0 becomes -5, which is below MINIMUM, so it jumps to
        // MAXIMUM.
        value = value - STEP_SIZE;

        if (value < MINIMUM) {
            value = MAXIMUM;
        }
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        // Values above MAXIMUM are clamped down, while values below MINIMUM are ignored and leave
        // both value and text as they were.
        if (value > MAXIMUM) {
            value = MAXIMUM;
        }

        if (value >= MINIMUM) {
            this.value = value;
            // The number is formatted by Globals.pad and the extension is appended; the key
            // listener strips that extension again.
            valueText.setText(Globals.pad(this.value) + extension);
        }
    }

    /**
     * Each run makes one step and posts a fresh instance REPEAT_DELAY ms later, so there are at
     * most about 20 steps a second; once both flags are false a run does nothing and the chain
     * ends.
     */
    class RepetetiveUpdater implements Runnable {
        public void run() {
            if (autoIncrement) {
                increment();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(),
                        REPEAT_DELAY);
            } else if (autoDecrement) {
                decrement();
                repeatUpdateHandler.postDelayed(new RepetetiveUpdater(),
                        REPEAT_DELAY);
            }
        }
    }
}
