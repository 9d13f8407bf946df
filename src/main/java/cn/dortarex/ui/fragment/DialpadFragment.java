/*
 * Number entry pad: each key press plays a tone and replaces the current selection in the digits
 * field with that key's character. Every text change is reported to the parent fragment when it
 * implements OnDialpadQueryChangedListener. Delete removes the selection or one character, a long
 * press clears everything, and dial hands a non-empty number to CallPhoneFragment.callPhone with
 * no name. Tone sources are built in onResume from the application's key tone type and released in
 * onPause, so the type is read again on every resume.
 */
package cn.dortarex.ui.fragment;

import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.dortarex.R;
import cn.dortarex.application.ECPApplication;
import cn.dortarex.ui.widget.DialpadKeyButton;
import cn.dortarex.util.KeyToneType;
import cn.dortarex.util.PageResources;

/**
 * 拨号盘：输入号码（按设置播放按键音），号码变化时通知父Fragment做T9搜索，拨号键呼叫输入的号码。
 */
public class DialpadFragment extends Fragment implements DialpadKeyButton.OnPressedListener,
		View.OnClickListener, View.OnLongClickListener, TextWatcher {

	/** cur: the length before the change; last: the digits added (0 when deleting), as the T9 search reads them. */
	public interface OnDialpadQueryChangedListener {
		void onDialpadQueryChanged(String query, int cur, int last);
	}

	/**
	 * KEY_IDS, KEY_CHARS and DTMF_TONES share one index order: index 10 is '*' with TONE_DTMF_S,
	 * and index 11 is '#' with TONE_DTMF_P.
	 */
	private static final int[] KEY_IDS = { R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
			R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.pound };

	private static final char[] KEY_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '*', '#' };

	private static final int[] DTMF_TONES = { ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1,
			ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4,
			ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7,
			ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S,
			ToneGenerator.TONE_DTMF_P };

	private static final int TONE_LENGTH_MS = 150;

	private EditText mDigits;

	/**
	 * Length of the text at the previous change, used to work out how many characters were added.
	 */
	private int mLastLength = 0;

	private ToneGenerator mToneGenerator;

	/** FOR_ALICE 按键音：每按一键依次弹奏乐谱（PageResources）中的下一组音 */
	private SoundPool mSoundPool;
	private int[] mSoundIds;
	private String[] mPage;
	private int mPageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialpad_fragment, container, false);
		mDigits = (EditText) view.findViewById(R.id.digits);
		mDigits.addTextChangedListener(this);
		for (int id : KEY_IDS) {
			((DialpadKeyButton) view.findViewById(id)).setOnPressedListener(this);
		}
		View delete = view.findViewById(R.id.deleteButton);
		delete.setOnClickListener(this);
		delete.setOnLongClickListener(this);
		view.findViewById(R.id.dialButton).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		KeyToneType type = ECPApplication.getInstance().getKeyToneType();
		if (type == KeyToneType.SYSTEM && mToneGenerator == null) {
			try {
				// Volume 80 on ToneGenerator's 0 to 100 scale; if construction throws, the
				// generator stays null and key presses are silent.
				mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
			} catch (RuntimeException e) {
				mToneGenerator = null;
			}
		} else if (type == KeyToneType.FOR_ALICE && mSoundPool == null) {
			mPage = PageResources.getPageData().split(",");
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			// 89 slots so that note numbers 1 to 88 index directly; slot 0 stays unused.
			mSoundIds = new int[89];
			for (int i = 1; i <= 88; i++) {
				mSoundIds[i] = mSoundPool.load(getActivity(), PageResources.getPageRawId(i), 1);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Released on every pause, so a tone type changed in settings takes effect at the next
		// resume.
		if (mToneGenerator != null) {
			mToneGenerator.release();
			mToneGenerator = null;
		}
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}

	@Override
	public void onPressed(View view, boolean pressed) {
		for (int i = 0; i < KEY_IDS.length; i++) {
			if (view.getId() == KEY_IDS[i]) {
				playTone(i);
				keyPressed(KEY_CHARS[i]);
				break;
			}
		}
	}

	private void keyPressed(char c) {
		// A missing selection reads as -1, hence the clamp to 0, and min and max handle a
		// selection made backwards. Example: with text 123 and the cursor after the 1, pressing 5
		// gives 1523.
		int start = Math.max(mDigits.getSelectionStart(), 0);
		int end = Math.max(mDigits.getSelectionEnd(), 0);
		mDigits.getText().replace(Math.min(start, end), Math.max(start, end), String.valueOf(c));
	}

	private void playTone(int key) {
		KeyToneType type = ECPApplication.getInstance().getKeyToneType();
		if (type == KeyToneType.SYSTEM && mToneGenerator != null) {
			mToneGenerator.startTone(DTMF_TONES[key], TONE_LENGTH_MS);
		} else if (type == KeyToneType.FOR_ALICE && mSoundPool != null) {
			// 一组音以"."分隔，同时弹奏
			for (String note : mPage[mPageIndex].split("\\.")) {
				int n = Integer.parseInt(note.trim());
				// Note numbers outside 1 to 88 are skipped.
				if (n >= 1 && n <= 88) {
					mSoundPool.play(mSoundIds[n], 1f, 1f, 1, 0, 1f);
				}
			}
			// Each key press advances one group and wraps around: with three groups, the order is
			// 0, 1, 2, 0.
			mPageIndex = (mPageIndex + 1) % mPage.length;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deleteButton: {
			int start = Math.max(mDigits.getSelectionStart(), 0);
			int end = Math.max(mDigits.getSelectionEnd(), 0);
			Editable digits = mDigits.getText();
			// A selection is deleted whole; otherwise the character before the cursor goes, and at
			// position 0 nothing changes.
			if (start != end) {
				digits.delete(Math.min(start, end), Math.max(start, end));
			} else if (start > 0) {
				digits.delete(start - 1, start);
			}
			break;
		}
		case R.id.dialButton: {
			String number = mDigits.getText().toString();
			// An empty field dials nothing.
			if (number.length() > 0) {
				CallPhoneFragment.callPhone(getActivity(), null, number);
			}
			break;
		}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getId() == R.id.deleteButton) {
			clearDialpad();
			return true;
		}
		return false;
	}

	public void clearDialpad() {
		// Null before the view exists, so this can be called early.
		if (mDigits != null) {
			mDigits.getText().clear();
		}
	}

	public void onShow() {
		// Needs the view to have been created.
		mDigits.requestFocus();
	}

	public void onHide() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String query = s.toString();
		int last = mLastLength;
		mLastLength = query.length();
		Fragment parent = getParentFragment();
		// Example: typing 3 after 12 reports ("123", 2, 1); deleting back to 12 reports ("12", 3,
		// 0), because the added count is clamped at zero.
		if (parent instanceof OnDialpadQueryChangedListener) {
			((OnDialpadQueryChangedListener) parent).onDialpadQueryChanged(query, last, Math.max(0, mLastLength - last));
		}
	}
}
