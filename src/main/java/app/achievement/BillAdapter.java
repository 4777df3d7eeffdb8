/*
 * Shows a user's coin bill history as one row per BillItem, plus an optional last footer row that
 * loads the next page when tapped. Item count and view type both depend on footerVisible, and the
 * footer sits at position bills.size(). setFooterVisible keeps RecyclerView informed when the
 * footer appears or goes. onCreateViewHolder picks the footer or bill layout by type.
 * onBindViewHolder either wires the footer to LoadMoreOrBackListener or fills a BillViewHolder
 * with a reason label, a signed coloured amount, the formatted time and the balance after the
 * change.
 */
package app.achievement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BillItem;

import com.ixralix.chatrobot.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class BillAdapter extends RecyclerView.Adapter {
    private static final int VIEW_BILL = 0;
    private static final int VIEW_FOOTER = 1;

    /**
     * May be null, and every count treats null as zero; LoadMoreOrBackListener puts an empty list
     * here before it appends a page.
     */
    public List bills;
    public final Context context;
    public final SimpleDateFormat dateFormat;
    /**
     * The footer's listener reads this to reach the screen that does the loading; while it is
     * null, tapping the footer does nothing.
     */
    public listener.ScreenHolder activityHolder;
    public boolean footerVisible = false;

    public BillAdapter(Context context, ArrayList bills) {
        this.context = context;
        this.bills = bills;
        // Built once from a pattern in a string resource, in the default locale, and reused for
        // every bound row.
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.coin_time_pattern), Locale.getDefault());
    }

    public final void setFooterVisible(boolean visible) {
        if (footerVisible != visible) {
            // The footer is always the last position, so the count is read on both sides of the
            // flip. With 5 bills, showing the footer makes countAfter 6 and inserts at 5; hiding
            // it makes countBefore 6 and removes position 5.
            int countBefore = getItemCount();
            footerVisible = visible;
            int countAfter = getItemCount();
            if (visible) {
                notifyItemInserted(countAfter - 1);
            } else {
                notifyItemRemoved(countBefore - 1);
            }
        }
    }

    @Override
    public final int getItemCount() {
        int count = bills != null ? bills.size() : 0;
        return footerVisible ? count + 1 : count;
    }

    @Override
    public final int getItemViewType(int position) {
        int count = bills != null ? bills.size() : 0;
        // Only the slot just past the last bill is the footer, and only while the footer is shown.
        if (footerVisible && position == count) {
            return VIEW_FOOTER;
        }
        return VIEW_BILL;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            // The footer click triggers paging through LoadMoreOrBackListener action 0.
            holder.itemView.setOnClickListener(new LoadMoreOrBackListener(this, 0));
            return;
        }
        BillViewHolder billViewHolder = (BillViewHolder) holder;
        BillItem item = (BillItem) bills.get(position);

        String displayType;
        String type = item.reason;
        // A null or unrecognised reason falls back to the generic "other" label.
        if (type != null) {
            switch (type) {
                case "chat_reward":
                    displayType = this.context.getString(R.string.coin_type_chat_reward);
                    break;
                case "achievement_reward":
                    displayType = this.context.getString(R.string.coin_type_achievement_reward);
                    break;
                case "checkin_reward":
                    displayType = this.context.getString(R.string.coin_type_checkin_reward);
                    break;
                case "upgrade_reward":
                    displayType = this.context.getString(R.string.coin_type_upgrade_reward);
                    break;
                case "voice_quota":
                    displayType = this.context.getString(R.string.coin_type_voice_quota);
                    break;
                case "unlock_purchase":
                    displayType = this.context.getString(R.string.coin_type_unlock_purchase);
                    break;
                case "reward_ad":
                    displayType = this.context.getString(R.string.coin_type_reward_ad);
                    break;
                case "member_daily_bonus":
                    displayType = this.context.getString(R.string.coin_type_member_daily_bonus);
                    break;
                case "member_checkin_bonus":
                    displayType = this.context.getString(R.string.coin_type_member_checkin_bonus);
                    break;
                default:
                    displayType = this.context.getString(R.string.coin_type_other);
                    break;
            }
        } else {
            displayType = this.context.getString(R.string.coin_type_other);
        }
        billViewHolder.titleView.setText(displayType);

        int coin = item.delta;
        TextView amountView = billViewHolder.amountView;
        // Only positive amounts get a plus sign and green. Zero shows as "0" in red, and a
        // negative keeps its own minus sign, so -3 shows as "-3".
        if (coin > 0) {
            amountView.setText("+" + coin);
            amountView.setTextColor(0xFF4CAF50);
        } else {
            amountView.setText(String.valueOf(coin));
            amountView.setTextColor(0xFFF44336);
        }

        // createTime is read as milliseconds since the epoch.
        String formattedTime = dateFormat.format(new Date(item.createTime));
        billViewHolder.timeView.setText(formattedTime);

        String formattedBalance = this.context.getString(R.string.coin_balance, item.balanceAfter);
        billViewHolder.detailView.setText(formattedBalance);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 底部加载更多与账单条目使用不同布局
        int layoutResId = (VIEW_FOOTER == viewType) ? R.layout.item_coin_bill_footer : R.layout.item_coin_bill;

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        if (VIEW_FOOTER == viewType) {
            return new FooterViewHolder(view);
        }

        BillViewHolder holder = new BillViewHolder(view);
        holder.titleView = view.findViewById(R.id.tv_coin_type);
        holder.amountView = view.findViewById(R.id.tv_coin_amount);
        holder.timeView = view.findViewById(R.id.tv_time);
        holder.detailView = view.findViewById(R.id.tv_balance);
        return holder;
    }
}
