/*
 * Produces a value on demand, with the work chosen by the kind fixed at construction. Kind 0
 * compiles a SharedStatement's SQL on its session's writable database, and kind 1 builds an
 * OpenHelper from a FrameworkHelper's settings. Kind 2 returns the target as a List, and any other
 * kind calls the target Producer for a List. SharedStatement wraps a kind 0 instance in a
 * LazyValue, so its statement is compiled on first use.
 */
package app.database;

import billing.Holder;
import collections.Lists;
import functions.Producer;
import internal.Intrinsics;
import internal.Lambda;
import sqlite.FrameworkHelper;
import sqlite.OpenHelper;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class DelegatingCallable extends Lambda implements Producer {
	public final int kind;
	public final Object target;

	public DelegatingCallable(Object target, int kind) {
		super(0);
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object call() {
		switch (kind) {
			case 0: {
				final SharedStatement callable = (SharedStatement) target;
				String createQuery = callable.createSql();
				DatabaseSession session = (DatabaseSession) callable.database;
				session.assertNotMainThread();
				session.assertNotSuspendingTransaction();
				return session.getOpenHelper().getWritableDatabase().compileStatement(createQuery);
			}
			case 1: {
				final FrameworkHelper callable = (FrameworkHelper) target;
				OpenCallback callback = callable.callback;
				String dbName = callable.name;
				Context context = callable.context;
				SQLiteOpenHelper helper;
				// The name is used as given when it is null or the no-backup flag is off.
				// Otherwise it becomes an absolute path under the no-backup files directory, so
				// app.db resolves to that directory plus /app.db.
				if (dbName == null || !callable.useNoBackupDirectory) {
					Holder refHolder = new Holder(8);
					helper = new OpenHelper(context, dbName, refHolder, callback);
				} else {
					Intrinsics.checkNotNullParameter(context, "context");
					File filesDir = context.getNoBackupFilesDir();
					Intrinsics.checkNotNullExpressionValue(filesDir, "context.noBackupFilesDir");
					String path = new File(filesDir, dbName).getAbsolutePath();
					Holder refHolder = new Holder(8);
					helper = new OpenHelper(context, path, refHolder, callback);
				}
				helper.setWriteAheadLoggingEnabled(callable.writeAheadLoggingEnabled);
				return helper;
			}
			case 2: {
				return (List) target;
			}
			default: {
				List certList;
				try {
					// Never runs; it lets the catch below name an exception the producer throws undeclared.
					if (false) {
						throw (SSLPeerUnverifiedException) null;
					}
					// Only SSLPeerUnverifiedException becomes an empty list; any other exception,
					// or a result that is not a List, propagates.
					certList = (List) ((Producer) target).call();
				} catch (SSLPeerUnverifiedException exception) {
					certList = Lists.EMPTY;
				}
				return certList;
			}
		}
	}
}
