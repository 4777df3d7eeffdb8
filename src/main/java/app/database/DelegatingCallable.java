package app.database;

import androidx.room.RoomDatabase;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * One class serves several producers; kind picks the body call() runs, and target must have the
 * type that case casts it to.
 */
public final class DelegatingCallable extends Lambda implements Function0 {
	public final int kind;
	public final Object target;

	public DelegatingCallable(Object target, int kind) {
		super(0);
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final Object invoke() {
		switch (kind) {
			// Compiles a new statement from the owner's SQL; SharedStatement wraps this case in
			// its lazy value as the shared statement.
			case 0: {
				final SharedStatement callable = (SharedStatement) target;
				String createQuery = callable.createSql();
				RoomDatabase session = (RoomDatabase) callable.database;
				session.assertNotMainThread();
				session.assertNotSuspendingTransaction();
				return session.getOpenHelper().getWritableDatabase().compileStatement(createQuery);
			}
			case 2: {
				return (List) target;
			}
			// A peer-unverified failure from the wrapped producer yields an empty list; any other
			// exception still propagates.
			default: {
				List certList;
				try {
					// Never runs; it lets the catch below name an exception the producer throws undeclared.
					if (false) {
						throw (SSLPeerUnverifiedException) null;
					}
					certList = (List) ((Function0) target).invoke();
				} catch (SSLPeerUnverifiedException exception) {
					certList = Collections.EMPTY_LIST;
				}
				return certList;
			}
		}
	}
}
