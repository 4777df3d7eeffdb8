/*
 * Shares one lazily compiled SQL statement per instance among callers on a DatabaseSession.
 * acquire claims the shared statement through an AtomicBoolean, and if another caller holds it,
 * compiles a private one instead. release frees the shared statement only when that exact object
 * comes back. Subclasses supply the SQL through createSql and implement the abstract list and map
 * hooks, which fillArgs builds on.
 */
package app.database;

import internal.Intrinsics;
import sqlite.SqlStatement;
import util.LazyValue;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedStatement {
	public Object database;
	public Object inUse;
	public Object statement;

	public SharedStatement(DatabaseSession database) {
		Intrinsics.checkNotNullParameter(database, "database");
		this.database = database;
		this.inUse = new AtomicBoolean(false);
		DelegatingCallable callable = new DelegatingCallable(this, 0);
		this.statement = new LazyValue(callable);
	}

	public SqlStatement acquire() {
		DatabaseSession session = (DatabaseSession) database;
		session.assertNotMainThread();
		SqlStatement statement = null;
		// Only the caller that flips the flag from false to true gets the shared statement; a
		// concurrent caller receives an untracked statement of its own.
		boolean setToTrue = ((AtomicBoolean) inUse).compareAndSet(false, true);
		if (setToTrue) {
			LazyValue lazy = (LazyValue) this.statement;
			statement = (SqlStatement) lazy.getValue();
		} else {
			String sql = createSql();
			session.assertNotMainThread();
			session.assertNotSuspendingTransaction();
			statement = session.getOpenHelper().getWritableDatabase().compileStatement(sql);
		}
		return statement;
	}

	public abstract void ensureOpen();

	public abstract String createSql();

	public abstract void removeAt(int index);

	public abstract void put(Object key, Object value);

	/**
	 * With argCount 2 and an array of length 5, slots 0 and 1 are filled, slot 2 is set to null,
	 * and slots 3 and 4 keep their old values; an array of length 1 is replaced by a new one of
	 * length 2.
	 */
	public Object[] fillArgs(Object[] args, int fromIndex) {
		int count = argCount();
		// The input array is reused when it is large enough; otherwise a new array
		// of the same component type is allocated and returned.
		Object[] argsToReturn = args.length < count
				? ((Object[]) Array.newInstance(args.getClass().getComponentType(), count)) : args;

		for (int i = 0; i < count; i++) {
			argsToReturn[i] = bindArg(i, fromIndex);
		}

		if (argsToReturn.length > count) {
			argsToReturn[count] = null;
		}

		return argsToReturn;
	}

	public abstract Object bindArg(int argIndex, int fromIndex);

	public abstract Map bindings();

	public abstract int argCount();

	public abstract int indexOf(Object key);

	public abstract int lastIndexOf(Object key);

	public abstract Object set2(int index, Object value);

	public static boolean setsEqual(Set set, Object other) {
		if (set == other) {
			return true;
		}
		if (!(other instanceof Set)) {
			return false;
		}
		Set otherSet = (Set) other;
		try {
			// Equal sizes plus containsAll decide equality, and a NullPointerException or
			// ClassCastException from containsAll counts as not equal.
			return set.size() == otherSet.size() && set.containsAll(otherSet);
		} catch (NullPointerException | ClassCastException ignored) {
			return false;
		}
	}

	public static boolean retainKeys(Map map, Collection collectionToRetain) {
		int originalSize = map.size();
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			Object item = iterator.next();
			if (!collectionToRetain.contains(item)) {
				iterator.remove();
			}
		}
		// True only when some key was removed; for example, a map with keys a, b and c retained
		// against [a] shrinks from 3 to 1.
		return originalSize != map.size();
	}

	public void release(final SqlStatement statement) {
		Intrinsics.checkNotNullParameter(statement, "statement");
		LazyValue lazy = (LazyValue) this.statement;
		// getValue compiles the shared statement if it does not exist yet. The match is by
		// identity, so releasing a private statement leaves the flag unchanged.
		SqlStatement lazyStmt = (SqlStatement) lazy.getValue();
		if (statement == lazyStmt) {
			((AtomicBoolean) inUse).set(false);
		}
	}

	public SharedStatement() {}
}
