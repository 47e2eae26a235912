/*
 * Inflates a numeric keypad into this LinearLayout and turns key taps into callbacks. Digit keys
 * report their value, the delete and validate keys report fixed codes, and a long press on delete
 * goes to a separate clear listener. All three constructors go through init(), which binds one
 * shared click listener to every key. The callbacks are read at tap time, so setters can be called
 * any time after construction, and a tap whose callback is unset does nothing.
 */
package com.pelteto.mobile.android.merchant.view.keyboardView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelteto.mobile.android.merchant.R;

public class KeyboardView extends LinearLayout {
    private Context context;
    public KeyboardView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }
    /**
     * Field initializers run after super() but before the constructor body, so this listener and
     * the click listener already exist when init() binds them. Returning true consumes the long
     * press even when no clear listener is set, so a long press on delete never also delivers a
     * click.
     */
    private OnLongClickListener clearListener=new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if(clearClickListener!=null){
                clearClickListener.onLongClick(v);
            }
            return true;
        }
    };
    private void init(){
        // Passing this as the root attaches the keypad's views as children, which is what lets the
        // findViewById calls below find the keys.
        inflate(getContext(), R.layout.keyboard_layout, this);
        findViewById(R.id.key_0).setOnClickListener(listener);
        findViewById(R.id.key_1).setOnClickListener(listener);
        findViewById(R.id.key_2).setOnClickListener(listener);
        findViewById(R.id.key_3).setOnClickListener(listener);
        findViewById(R.id.key_4).setOnClickListener(listener);
        findViewById(R.id.key_5).setOnClickListener(listener);
        findViewById(R.id.key_6).setOnClickListener(listener);
        findViewById(R.id.key_7).setOnClickListener(listener);
        findViewById(R.id.key_8).setOnClickListener(listener);
        findViewById(R.id.key_9).setOnClickListener(listener);
        findViewById(R.id.key_delete).setOnClickListener(listener);

        findViewById(R.id.key_valid).setOnClickListener(listener);

        findViewById(R.id.key_delete).setOnLongClickListener(clearListener);
    }
    /**
     * Each callback is optional. A null callback means taps on its keys are ignored.
     */
    private ClickListener numClickListener;
    private ClickListener deleteClickListener;
    private ClickListener validClickListener;
    private View.OnLongClickListener clearClickListener;

    public void setNumClickListener(ClickListener numClickListener) {
        this.numClickListener = numClickListener;
    }

    public void setDeleteClickListener(ClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setValidClickListener(ClickListener validClickListener) {
        this.validClickListener = validClickListener;
    }

    public void setClearClickListener(View.OnLongClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    /**
     * code is the digit 0 to 9, or 10 for delete and 11 for validate. key is a label string for
     * the key.
     */
    public interface ClickListener{
        void onclick(int code,String key);
    }
    private OnClickListener listener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Digit keys pass the same digit as an int and as a string, so key_7 yields (7,
                // "7").
                case R.id.key_0:
                    if(numClickListener!=null)
                    numClickListener.onclick(0,"0");
                    break;
                case R.id.key_1:
                    if(numClickListener!=null)
                    numClickListener.onclick(1,"1");
                    break;
                case R.id.key_2:
                    if(numClickListener!=null)
                    numClickListener.onclick(2,"2");
                    break;
                case R.id.key_3:
                    if(numClickListener!=null)
                    numClickListener.onclick(3,"3");
                    break;
                case R.id.key_4:
                    if(numClickListener!=null)
                    numClickListener.onclick(4,"4");
                    break;
                case R.id.key_5:
                    if(numClickListener!=null)
                    numClickListener.onclick(5,"5");
                    break;
                case R.id.key_6:
                    if(numClickListener!=null)
                    numClickListener.onclick(6,"6");
                    break;
                case R.id.key_7:
                    if(numClickListener!=null)
                    numClickListener.onclick(7,"7");
                    break;
                case R.id.key_8:
                    if(numClickListener!=null)
                    numClickListener.onclick(8,"8");
                    break;
                case R.id.key_9:
                    if(numClickListener!=null)
                    numClickListener.onclick(9,"9");
                    break;
                // Delete reports code 10 with a fixed label. Its long press is handled separately
                // by clearListener.
                case R.id.key_delete:
                    if(deleteClickListener!=null)
                    deleteClickListener.onclick(10,"删除");
                    break;
                // Validate reports code 11 to its own callback, separate from the digit callback.
                case R.id.key_valid:
                    if(validClickListener!=null)
                    validClickListener.onclick(11,"验证");
                    break;
            }
        }
    };
}
