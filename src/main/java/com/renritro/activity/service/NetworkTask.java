/*
 * Splits each task run into a local step and a network step. execute always calls handleDataSet,
 * then calls handleCommunication only if NetUtil reports a network. Tasks run at HIGH_PRIORITY,
 * and checkResult helps read server replies.
 */
package com.renritro.activity.service;

import android.content.Context;
import android.util.Log;

import com.renritro.activity.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkTask extends Task {
	protected static final String TAG = "NetworkTask";

	private Context mContext;

	public NetworkTask(Context context, DiscountService.Spawn spawn) {
		super(HIGH_PRIORITY, context, spawn);
		mContext = context;
	}
	
	protected boolean networkReady() {
		return NetUtil.getInstance(mContext).checkNetwork();
	}

	protected boolean checkResult(String jsonString) {
		boolean result = false;

		// Null or unparseable text counts as failure; the parse error is logged together with the
		// raw text.
		if (jsonString != null) {
			try {
				JSONObject json = new JSONObject(jsonString);
				result = checkResult(json);
			} catch (JSONException e) {
				Log.e(TAG, "json string (" + jsonString + ")", e);
			}
		}

		return result;
	}

	protected boolean checkResult(JSONObject json) throws JSONException {
		// Throws JSONException when result is missing, or when result is false and reason is
		// missing.
		boolean result = json.getBoolean("result");

		if (!result) {
			String reason = json.getString("reason");
			Log.w(TAG, "server error: " + reason);
		}

		return result;
	}

	@Override
	protected void execute() {
		handleDataSet();

		if (networkReady()) {
			handleCommunication();
		}
	}

	protected abstract void handleDataSet();

	protected abstract void handleCommunication();
}
