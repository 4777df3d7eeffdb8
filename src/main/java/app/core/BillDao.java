/*
 * Holds one of several roles, chosen by the constructor and recorded in kind, and stores the
 * role's data in the untyped fields pending and positionMap. The roles are: an action-mode
 * callback that forwards to an inner callback and then tidies an ActivityDelegate; a billing
 * reconnection listener; builders for purchase flow and product query parameters; a pair of
 * parallel lists of URL-encoded names and values; a growable int array of slots kept in step with
 * a list of tracked items; and queries over the dependency table. Each method casts the fields to
 * the types its role expects, so it only works on an instance built for that role.
 */
package app.core;

import app.params.ReplacementParams;

import app.anim.ViewAnimations;
import app.anim.ViewAnimator;
import app.billing.ActivityHolder;
import app.chatrobot.ui.TextRefreshRunnable;
import app.delegate.ActivityDelegate;
import app.delegate.DelegateCallback;
import app.delegate.FadeListener;
import app.dispatch.DispatchRunnable;
import app.dispatch.FailureRunnable;
import app.dispatch.FetchResult;
import app.http.UrlEncoder;
import app.purchase.BillingClientCore;
import app.purchase.BillingResults;
import app.purchase.BillingStateListener;
import app.purchase.FlowParams;
import app.purchase.ProductParams;
import app.purchase.ProductQuery;
import app.purchase.SetupResult;
import app.purchase.UpdateParams;
import app.util.Checks;
import app.view.ActionCallback;
import app.view.ActionRunner;

import app.database.DatabaseSession;

import X.m_2;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.view.menu.p_2;
import androidx.recyclerview.widget.l0_2;

import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class BillDao implements BillingStateListener, ActionCallback {
    /**
     * Fixed at construction; the DatabaseSession constructor also uses it to pick the
     * InsertionAdapter argument.
     */
    public final int kind;
    /**
     * Holds whatever the constructor supplies, for example an ActivityDelegate, a Handler, a
     * BillingClientCore, a product type string, a list of encoded values or a list of tracked
     * items.
     */
    public Object pending;
    public Object positionMap;

    /**
     * Gives kind 8 and two empty lists, the state addEncodedParam appends to in parallel.
     */
    public BillDao() {
        this.kind = 8;
        this.positionMap = new ArrayList();
        this.pending = new ArrayList();
    }

    @Override
    public boolean onCreateActionMode(ActionRunner mode, p_2 menu) {
        return ((ActionCallback) this.positionMap).onCreateActionMode(mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionRunner mode) {
        ((ActionCallback) this.positionMap).onDestroyActionMode(mode);
        // After the inner callback has run, pending must be the ActivityDelegate that owns the
        // action mode.
        ActivityDelegate delegate = (ActivityDelegate) this.pending;
        if (delegate.actionModePopup != null) {
            // Removes the pending popup-show runnable from the decor view so that it cannot show a
            // popup after the mode is gone.
            delegate.window.getDecorView().removeCallbacks(delegate.showActionModePopup);
        }
        if (delegate.actionModeView != null) {
            // A fade that is still running is cancelled first, so that two animators do not drive
            // the alpha of the same view.
            ViewAnimator running = delegate.fadeAnimator;
            if (running != null) {
                running.cancel();
            }
            ViewAnimator fadeOut = ViewAnimations.animate(delegate.actionModeView);
            fadeOut.alpha(0.0f);
            // The new fade is stored so that a later call can cancel it in turn.
            delegate.fadeAnimator = fadeOut;
            fadeOut.setListener(new FadeListener(this, 2));
        }
        // The callback receives the finishing mode before actionMode is cleared on the next lines;
        // clearing it first would pass null.
        DelegateCallback callback = delegate.callback;
        if (callback != null) {
            callback.onSupportActionModeFinished(delegate.actionMode);
        }
        delegate.actionMode = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionRunner mode, p_2 menu) {
        return ((ActionCallback) this.positionMap).onPrepareActionMode(mode, menu);
    }

	/**
	 * Every kind, including 11 from the client constructor, completes a reconnection here.
	 */
	@Override
    public void onBillingSetupFinished(SetupResult billingResult) {
        switch (kind) {
			default:
			{
				int responseCode = billingResult.responseCode;
				zzc.zzn("BillingClient", "Reconnection finished with result: " + responseCode);
				// Errors from the completer are only logged, so the listener below is still
				// notified.
				try {
					((zzp) this.positionMap).zzb(billingResult);
				} catch (Throwable th) {
					zzc.zzp("BillingClient", "Exception setting completer.", th);
				}
				BillingClientCore client = (BillingClientCore) this.pending;
				if (client.listener != null) {
					DispatchRunnable task = new DispatchRunnable(this, billingResult, 13);
					// On the main looper the task runs at once; from any other thread it is posted
					// to the client's handler, so the listener always runs on that handler's
					// thread or the main thread.
					if (Looper.myLooper() == Looper.getMainLooper()) {
						task.run();
					} else {
						client.handler.post(task);
					}
				}
				break;
			}
		}
    }

	@Override
    public boolean onActionItemClicked(ActionRunner mode, MenuItem item) {
        return ((ActionCallback) this.positionMap).onActionItemClicked(mode, item);
    }

	@Override
    public void onBillingServiceDisconnected() {
		switch (kind) {
			default:
			{
				zzc.zzn("BillingClient", "Reconnection attempt failed.");
				// A failed reconnection completes the completer with the fixed reconnectFailed
				// result, not with a result passed in.
				try {
					((zzp) this.positionMap).zzb(BillingResults.reconnectFailed);
				} catch (Throwable th) {
					zzc.zzp("BillingClient", "Exception setting completer.", th);
				}
				BillingClientCore client = (BillingClientCore) this.pending;
				if (client.listener != null) {
					TextRefreshRunnable refresh = new TextRefreshRunnable(this, 9);
					if (Looper.myLooper() == Looper.getMainLooper()) {
						refresh.run();
					} else {
						client.handler.post(refresh);
					}
				}
				break;
			}
		}
    }

	public FlowParams buildParams() {
        boolean hasOldPurchase;
        int hasProducts;
        // positionMap must be a non-empty list of ProductParams; a null or empty list throws
        // before any FlowParams is built.
        ArrayList list = (ArrayList) this.positionMap;
        boolean hasProductKey = true;
        if (list != null && !list.isEmpty()) {
            hasProducts = 1;
        } else {
            hasProducts = 0;
        }
        if (hasProducts == 0) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        ArrayList list2 = (ArrayList) this.positionMap;
        if (list2 != null) {
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                ProductParams productParams = (ProductParams) it.next();
                if (productParams == null) {
                    throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                }
            }
        }
        FlowParams flowParams = new FlowParams();
        // The flag comes only from the first product; a first product with an empty key makes
        // hasProductKey false even when later products have keys.
        if (hasProducts == 0 || ((ProductParams) ((ArrayList) this.positionMap).get(0)).product.getKey().isEmpty()) {
            hasProductKey = false;
        }
        flowParams.hasProductKey = hasProductKey;
        flowParams.accountId = null;
        flowParams.profileId = null;
        UpdateParams updateParams = (UpdateParams) this.pending;
        // Throws NullPointerException at once when no UpdateParams was supplied.
        updateParams.getClass();
        if (!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) {
            hasOldPurchase = true;
        } else {
            hasOldPurchase = false;
        }
        boolean hasExternalId = !TextUtils.isEmpty(null);
        if (hasOldPurchase && hasExternalId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        // The both-given check runs before the neither-given check; the second applies only when
        // updateParams.optional is false.
        if (!updateParams.optional && !hasOldPurchase && !hasExternalId) {
            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
        }
        // The replacement parameters always start with no token, no external id and mode 0,
        // whatever updateParams holds.
        ReplacementParams replacementParams = new ReplacementParams();
        replacementParams.purchaseToken = null;
        replacementParams.replacementMode = 0;
        replacementParams.externalTransactionId = null;
        flowParams.updateParams = replacementParams;
        flowParams.skuDetails = new ArrayList();
        flowParams.vrPurchaseFlow = false;
        ArrayList list3 = (ArrayList) this.positionMap;
        // The product list goes through zzbw.zzj when present and zzbw.zzk otherwise.
        flowParams.productParams = list3 != null ? zzbw.zzj(list3) : zzbw.zzk();
        return flowParams;
    }

	/**
	 * Only value goes through checkParam. The name goes into positionMap and the value into
	 * pending with the same encoding arguments, so index i of both lists stays one pair.
	 */
	public void addEncodedParam(String name, String value) {
        Checks.checkParam(value, "value");
        ((ArrayList) this.positionMap).add(UrlEncoder.encode(name, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
        ((ArrayList) this.pending).add(UrlEncoder.encode(value, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null, 91));
    }

	public ProductQuery buildProductDetails() {
		// pending holds the product type and positionMap the product id.
		String productType = (String) this.pending;
		// A "first_party" type is rejected before the id is checked. A null type passes this test,
		// because equals on a literal is false for null, and is caught by the third check.
		if (("first_party").equals(productType)) {
			throw new IllegalArgumentException("Serialized doc id must be provided for first party products.");
		}
		if ((String) this.positionMap == null) {
			throw new IllegalArgumentException("Product id must be provided.");
		}
		if (productType == null) {
			throw new IllegalArgumentException("Product type must be provided.");
		}
		return new ProductQuery(this);
	}

	// grows by doubling; new slots start at -1
	public void ensureCapacity(int size) {
        int[] positions = (int[]) this.positionMap;
        if (positions == null) {
            // First allocation: with size 4 the length is max(4, 10) + 1 = 11, and all 11 entries
            // are -1.
            int[] created = new int[Math.max(size, 10) + 1];
            this.positionMap = created;
            Arrays.fill(created, -1);
        } else if (size >= positions.length) {
            int length = positions.length;
            // Doubling from the old length: an array of 11 asked for size 25 grows 11 → 22 → 44.
            // The 11 old entries are copied, and entries 11 to 43 are set to -1.
            while (length <= size) {
                length *= 2;
            }
            int[] grown = new int[length];
            this.positionMap = grown;
            System.arraycopy(positions, 0, grown, 0, positions.length);
            int[] current = (int[]) this.positionMap;
            Arrays.fill(current, positions.length, current.length, -1);
        }
    }

	public ArrayList getDependentIds(String prerequisiteId) {
        // Rows come from the dependency table, with one bound argument set below.
        m_2 query = m_2.t(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?");
        // A null id takes the z(1) branch, and any other id is passed to e.
        if (prerequisiteId == null) {
            query.z(1);
        } else {
            query.e(1, prerequisiteId);
        }
        DatabaseSession db = (DatabaseSession)positionMap;
        // Database calls are checked so that they do not run on the main thread.
        db.assertNotMainThread();
        Cursor cursor = db.query(query, null);
        try {
            // Each row adds its first column as a String, in cursor order; no rows gives an empty
            // list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released even when reading throws.
            cursor.close();
            query.release();
        }
    }

	public boolean hasUnfinishedPrerequisites(String workSpecId) {
        // The query yields 1 when no dependency row links workSpecId to a workspec whose state
        // differs from 2, and 0 otherwise.
        m_2 query = m_2.t(1, "SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)");
        boolean result = false;
        if (workSpecId == null) {
            query.z(1);
        } else {
            query.e(1, workSpecId);
        }
        DatabaseSession db = (DatabaseSession)positionMap;
        db.assertNotMainThread();
        Cursor cursor = db.query(query, null);
        try {
            // An empty cursor leaves result false; otherwise the result is true only when that
            // single value is nonzero.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) {
                    result = true;
                }
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

	// clears slots from position up to the next tracked item at or after it
	public int clearFrom(int position) {
        Object match;
        int[] positions = (int[]) this.positionMap;
        // Returns -1, and changes nothing, when there is no array yet or position lies past its
        // end.
        if (positions == null) {
            return -1;
        }
        if (position >= positions.length) {
            return -1;
        }
        int end = -1;
        List items = (List) this.pending;
        if (items != null) {
            // Searches from the end for an item whose c equals position and removes the first one
            // it finds.
            int index = items.size() - 1;
            while (true) {
                if (index < 0) {
                    match = null;
                    break;
                }
                match = items.get(index);
                if (((l0_2) match).c == position) {
                    break;
                }
                index--;
            }
            if (match != null) {
                items.remove(match);
            }
            // Then takes the first remaining item, in list order, whose c is at least position,
            // removes it, and uses its c as the end of the range to clear.
            int size = items.size();
            index = 0;
            while (true) {
                if (index >= size) {
                    index = -1;
                    break;
                }
                if (((l0_2) items.get(index)).c >= position) {
                    break;
                }
                index++;
            }
            if (index != -1) {
                l0_2 next = (l0_2) items.get(index);
                items.remove(index);
                end = next.c;
            }
        }
        // With no such item, everything from position to the end is set to -1 and the array length
        // is returned.
        if (end == -1) {
            int[] current = (int[]) this.positionMap;
            Arrays.fill(current, position, current.length, -1);
            return ((int[]) this.positionMap).length;
        }
        int[] current = (int[]) this.positionMap;
        // Example: length 44, position 5, items with c values 3 and 8. Nothing matches 5, the item
        // with 8 is taken, slots 5 to 8 are cleared, and 9 is returned; min keeps the bound inside
        // the array.
        int clearTo = Math.min(end + 1, current.length);
        Arrays.fill(current, position, clearTo, -1);
        return clearTo;
    }

	public void insertSlots(int start, int count) {
        int[] positions = (int[]) this.positionMap;
        // Does nothing when there is no array or start is at or past its end.
        if (positions != null && start < positions.length) {
            int end = start + count;
            // Grows the array so that index start + count exists before shifting.
            ensureCapacity(end);
            int[] grown = (int[]) this.positionMap;
			// Shifts the entries from start right by count; entries pushed past the last index are
			// dropped. Example: start 2, count 3 moves index 2 to index 5 and sets 2 to 4 to -1.
			System.arraycopy(grown, start, grown, end, grown.length - start - count);
            Arrays.fill((int[]) this.positionMap, start, end, -1);
            List list = (List) this.pending;
            if (list != null) {
                // Each tracked item at or after start moves by count, so it keeps pointing at the
                // same shifted slot.
                for (int index = list.size() - 1; index >= 0; index--) {
                    l0_2 item = (l0_2) ((List) this.pending).get(index);
                    int itemPosition = item.c;
                    if (itemPosition >= start) {
                        item.c = itemPosition + count;
                    }
                }
            }
        }
    }

	public void removeSlots(int start, int count) {
        int[] positions = (int[]) this.positionMap;
        if (positions != null && start < positions.length) {
            int end = start + count;
            ensureCapacity(end);
            int[] grown = (int[]) this.positionMap;
            // Moves the entries after the removed range left by count, over slots start to end -
            // 1.
            System.arraycopy(grown, end, grown, start, grown.length - start - count);
            int[] current = (int[]) this.positionMap;
            // The last count entries are left over after the shift and are reset to -1.
            Arrays.fill(current, current.length - count, current.length, -1);
            List list = (List) this.pending;
            if (list != null) {
                // Walking backwards lets items be removed by index without skipping the next one.
                for (int index = list.size() - 1; index >= 0; index--) {
                    l0_2 item = (l0_2) ((List) this.pending).get(index);
                    int itemPosition = item.c;
                    if (itemPosition >= start) {
                        // Items inside the removed range are dropped; items after it move down by
                        // count.
                        if (itemPosition < end) {
                            ((List) this.pending).remove(index);
                        } else {
                            item.c = itemPosition - count;
                        }
                    }
                }
            }
        }
    }

	/**
	 * Expects kind 1 fields: positionMap is the ActivityHolder and pending the Handler.
	 */
	public void dispatchResult(FetchResult response) {
        int code = response.code;
        Handler handler = (Handler) this.pending;
        ActivityHolder holder = (ActivityHolder) this.positionMap;
        // Code 0 posts the value to the holder; any other code posts a failure that carries the
        // code. Both are posted, so neither runs inline on the calling thread.
        if (code == 0) {
            handler.post(new DispatchRunnable(holder, response.value, 0));
        } else {
            handler.post(new FailureRunnable(code, 0, holder));
        }
	}

	/**
	 * Sets only kind and leaves both fields null, which the slot methods treat as having no array
	 * and no items.
	 */
	public BillDao(int kind) {
        this.kind = kind;
    }

	public BillDao(ActivityHolder activityHolder, Handler mainHandler) {
        kind = 1;
		this.positionMap = activityHolder;
        this.pending = mainHandler;
    }

	/**
	 * Kind 6 gives the adapter 5, kind 7 gives it 8, and any other kind gives it 1.
	 */
	public BillDao(DatabaseSession db, int kind) {
		this.kind = kind;
		this.positionMap = db;
		switch (kind) {
			case 6:
				this.pending = new InsertionAdapter(db, 5);
				return;
			case 7:
				this.pending = new InsertionAdapter(db, 8);
				return;
			default:
				this.pending = new InsertionAdapter(db, 1);
				return;
		}
	}

	public BillDao(Object pending, Object positionMap, int kind) {
        this.kind = kind;
        this.pending = pending;
        this.positionMap = positionMap;
    }

	public BillDao(BillingClientCore client, zzp completer) {
        this.kind = 11;
        this.positionMap = completer;
        // getClass throws NullPointerException for a null client before it is stored.
        client.getClass();
        this.pending = client;
    }

}
