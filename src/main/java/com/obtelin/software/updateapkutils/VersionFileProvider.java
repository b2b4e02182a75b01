/*
 * Subclasses FileProvider unchanged, giving a distinct provider class to declare.
 */
package com.obtelin.software.updateapkutils;

import androidx.core.content.FileProvider;

public class VersionFileProvider extends FileProvider
{
}
