/*
 * Callback that receives an activity result with its request code, result code and data.
 */
package com.bm001.arena.basis;

import android.content.Intent;

public interface CustomActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
