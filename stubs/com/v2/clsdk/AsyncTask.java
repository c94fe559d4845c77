// Stand-in for the camera SDK's AsyncTask: the same contract as Android's, so it runs on it.
package com.v2.clsdk;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
