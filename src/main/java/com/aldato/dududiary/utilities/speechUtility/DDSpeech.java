/*
 * Wraps the iFlytek cloud recognizer to dictate Mandarin speech into an EditText while a dialog
 * shows the microphone volume. The constructor registers the app id, configures the recognizer and
 * builds the dialog, and setContentView must then supply the target field before startListening.
 * Recognizer callbacks drive the dialog's volume bar, append each parsed result to the field, and
 * dismiss the dialog when speech ends or fails; that dismissal is what stops the recognizer. clear
 * releases the recognizer when the caller is done.
 */
package com.aldato.dududiary.utilities.speechUtility;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.aldato.dududiary.R;
import com.aldato.dududiary.views.VoiceRecognitionDialog;
import com.aldato.dududiary.views.VoiceRecognizerVolumeView;

public class DDSpeech {
	
	private SpeechRecognizer mIat;
	private String mEngineType = "cloud";
	private String APPID = "=" + "YOUR_APP_ID";
	
	private VoiceRecognizerVolumeView mVoiceVolume;
	private VoiceRecognitionDialog mVoiceDialog;

	private Context context;    //caller;
	private EditText mNoteContent;
	private Float mPercent;
	
	public DDSpeech(Context c){
		context = c;
		
		SpeechUtility.createUtility(c, "appid" + APPID);
		// mInitListener is a field initializer, so it is already set when the constructor body
		// passes it here; a failed init only shows a toast and the instance is still built.
		mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
		mIat.setParameter("domain", "iat");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin ");
		mIat.setParameter("engine_type", mEngineType);
		// Results arrive as JSON, which onResult hands to JsonParser.parseIatResult before
		// appending.
		mIat.setParameter("result_type", "json");
		mIat.setParameter("vad_eos", "3000");
		
		mVoiceDialog = new VoiceRecognitionDialog(context);
		mVoiceDialog.setContentView(R.layout.voice_recognition_dialog);
		mVoiceVolume = (VoiceRecognizerVolumeView) mVoiceDialog.findViewById(R.id.voice_recognizer_volume);
	}
	
	public void setContentView(EditText editText){
		mNoteContent = editText;
	}
	/**
	 * initialize listener.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Any nonzero code is treated as a failed init and shown to the user with the code
			// appended.
			if (code != 0) {
				
				Toast.makeText(context, "初始化失败,错误码：" + code, Toast.LENGTH_SHORT).show();
				
			}
		}
	};
	
	
	/**
	 * recognition listener;
	 */
    private RecognizerListener mRecoListener = new RecognizerListener(){
        @Override
        public void onVolumeChanged(int volume) {

        	// Scales the reported volume into a fraction, for example 6 gives 0.4 and 15 gives
        	// 1.0; ObjectAnimator then drives the view's progress property over half a second.
        	mPercent = volume / 15.0F;
            mVoiceVolume.setProgress(mPercent);
            ObjectAnimator animator = ObjectAnimator.ofFloat(mVoiceVolume, "progress", new float[] {
            	mPercent });
            
            animator.setDuration(500L);
            animator.start();
        }
        @Override
        public void onBeginOfSpeech() {
 
        }
        @Override
        public void onEndOfSpeech() {
        	// Dismissing the dialog fires the dismiss listener set in startListening, which stops
        	// the recognizer.
        	mVoiceDialog.dismiss();
        }
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {

            String text = JsonParser.parseIatResult(recognizerResult.getResultString());
            // Each result is appended, so text accumulates after whatever the field already holds;
            // setContentView must have set mNoteContent before this runs.
            mNoteContent.append(text);
        }
        @Override
        public void onError(SpeechError speechError) {
        	mVoiceDialog.dismiss();
        }
        @Override
        public void onEvent(int i, int i2, int i3, Bundle bundle) {
        }
    };
    
	
    public void startListening(){
    	
    	mVoiceDialog.show();
    	// The listener is set on every call and also covers the user closing the dialog, so any
    	// dismissal stops listening.
    	mVoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					mIat.stopListening();
				}
			});
    	
		mIat.startListening(mRecoListener);
	}

	
	public void clear() {
		// The null check makes a repeated clear do nothing; after clear the recognizer is gone, so
		// startListening must not be called again.
		if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
	}
}
