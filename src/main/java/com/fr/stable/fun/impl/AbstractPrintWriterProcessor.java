package com.fr.stable.fun.impl;

import com.fr.stable.fun.PrintWriterProcessor;

/**
 * Base of the print writer processors.
 */
public abstract class AbstractPrintWriterProcessor implements PrintWriterProcessor {
}
