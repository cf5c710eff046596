package com.fr.db.fun;

import com.fr.stable.fun.Provider;

/**
 * A plugin that reaches FineDB.
 */
public interface DBAccessProvider extends Provider {
}
