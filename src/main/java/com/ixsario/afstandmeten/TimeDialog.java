/*
 * Dialog that asks for a duration as hours, minutes and seconds on three NumberPickers, preset
 * from the constructor arguments. OK reads the three values, passes them to the TimeDialogListener
 * and dismisses the dialog. Cancel closes it without calling the listener.
 */
package com.ixsario.afstandmeten;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

public class TimeDialog extends Dialog {

	NumberPicker numberHour;
	NumberPicker numberMin;
	NumberPicker numberSec;
	
	TimeDialogListener mListener;
	
	public TimeDialog(Context context, TimeDialogListener listener, int pHour, int pMinute, int pSecond) {
		// Pass the context to Dialog's constructor
        super(context);
        mListener = listener;
        // Set the layout for the dialog
        setContentView(R.layout.timedialog);
        numberHour = (NumberPicker) findViewById(R.id.pickHour);
        numberMin = (NumberPicker) findViewById(R.id.pickMinute);
        numberSec = (NumberPicker) findViewById(R.id.pickSecond);
        numberHour.setValue(pHour);
        numberMin.setValue(pMinute);
        numberSec.setValue(pSecond);
        
        Button button = (Button) findViewById(R.id.ok);

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int hour = numberHour.getValue();
        		int min = numberMin.getValue();
        		int sec = numberSec.getValue();
        		// The listener is called before dismiss and must not be null.
        		mListener.onCloseDialog(hour, min, sec);
        		TimeDialog.this.dismiss();
            }
        });
        Button buttonCancel = (Button) findViewById(R.id.cancel);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	cancel();
            }
        });
	}

}
