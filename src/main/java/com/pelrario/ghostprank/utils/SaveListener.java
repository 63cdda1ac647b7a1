/*
 * Callback that receives the written JPEG file after SaveImageTask saves it successfully.
 */
package com.pelrario.ghostprank.utils;

import java.io.File;

public interface SaveListener
{
	void onSaved(File file);
}
