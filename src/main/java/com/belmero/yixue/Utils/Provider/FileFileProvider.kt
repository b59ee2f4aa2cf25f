/*
 * Subclasses androidx FileProvider without changes, giving the app its own provider class.
 */
package com.belmero.yixue.Utils.Provider

import androidx.core.content.FileProvider

class FileFileProvider : FileProvider()
