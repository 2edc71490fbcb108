/*
 * Turns a radio selection in the effect dialog into an activity result holding an effect index,
 * logs that effect's name through the dialog's analytics, then closes the dialog half a second
 * later through FinishActivityTask.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.RadioGroup;

import com.alvotra.photowidgetad.R;

class EffectRadioListener implements RadioGroup.OnCheckedChangeListener {
	
	final ChooseEffectDialog dialog; 
	
	EffectRadioListener(ChooseEffectDialog dialog) {
		this.dialog=dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		
		// Effect index: 0 none, 1 fade, 2 slide, 3 scale, 4 rotate, 5 page turning, 6 page down
		int whichEffect = 0;
		// Any checked id not matched below, including no_effect_rb, leaves the index at 0.
		if (checkedId != R.id.no_effect_rb) {
			if (checkedId == R.id.fade_rb) {
				whichEffect = 1;
			} else if (checkedId == R.id.slide_rb) {
				whichEffect = 2;
			} else if (checkedId == R.id.scale_rb) {
				whichEffect = 3;
			} else if (checkedId == R.id.rotate_rb) {
				whichEffect = 4;
			} else if (checkedId == R.id.page_turing_rb) {
				whichEffect = 5;
			} else if (checkedId == R.id.page_down_rb) {
				whichEffect = 6;
			}
		}

		Intent intent = new Intent();
		intent.putExtra("effect", whichEffect);
		dialog.setResult(Activity.RESULT_OK, intent);
		dialog.analytics.logEvent("which_effect",dialog.getAnimationName(whichEffect));
	
        // The Handler is created on the thread running this callback, so finish runs there after
        // 500 ms, while the result set above is already in place.
        new Handler().postDelayed(new FinishActivityTask(this),500);
	}

}
