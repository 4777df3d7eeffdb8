package app.achievement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BillItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bill list with an optional footer row after the last bill; bills may be null and is then counted
 * as zero rows.
 */
public final class BillAdapter extends RecyclerView.Adapter {
    private static final int VIEW_BILL = 0;
    private static final int VIEW_FOOTER = 1;

    public List bills;
    public final Context context;
    public final SimpleDateFormat dateFormat;
    public listener.ScreenHolder activityHolder;
    public boolean footerVisible = false;

    public BillAdapter(Context context, ArrayList bills) {
        this.context = context;
        this.bills = bills;
        // The date pattern comes from a string resource and uses the default locale.
        this.dateFormat = new SimpleDateFormat(context.getString(2131755166), Locale.getDefault());
    }

    public final void setFooterVisible(boolean flag) {
        if (footerVisible != flag) {
            // Counts are taken before and after the flag flips so the notification targets the
            // footer's index, which is the last row.
            int i = getItemCount();
            footerVisible = flag;
            int j = getItemCount();
            if (flag) {
                notifyItemInserted(j - 1);
            } else {
                notifyItemRemoved(i - 1);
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
        // The footer occupies index bills.size() only while it is visible.
        if (footerVisible && position == count) {
            return VIEW_FOOTER;
        }
        return VIEW_BILL;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            // The footer click triggers paging through ActionClickListener2 action 0.
            holder.itemView.setOnClickListener(new ActionClickListener2(this, 0));
            return;
        }
        BillViewHolder billViewHolder = (BillViewHolder) holder;
        BillItem item = (BillItem) bills.get(position);

        String displayType;
        String type = item.reason;
        if (type != null) {
            switch (type) {
                case "chat_reward":
                    displayType = this.context.getString(2131755157);
                    break;
                case "achievement_reward":
                    displayType = this.context.getString(2131755156);
                    break;
                case "checkin_reward":
                    displayType = this.context.getString(2131755158);
                    break;
                case "upgrade_reward":
                    displayType = this.context.getString(2131755163);
                    break;
                case "voice_quota":
                    displayType = this.context.getString(2131755164);
                    break;
                case "unlock_purchase":
                    displayType = this.context.getString(2131755162);
                    break;
                case "reward_ad":
                    displayType = this.context.getString(2131755161);
                    break;
                case "member_daily_bonus":
                    displayType = this.context.getString(2131755160);
                    break;
                case "member_checkin_bonus":
                    displayType = this.context.getString(2131755159);
                    break;
                default:
                    displayType = this.context.getString(2131755168);
                    break;
            }
        } else {
            displayType = this.context.getString(2131755168);
        }
        billViewHolder.titleView.setText(displayType);

        int coin = item.delta;
        TextView amountView = billViewHolder.amountView;
        // Zero is shown without a plus sign and in the debit color.
        if (coin > 0) {
            amountView.setText("+" + coin);
            amountView.setTextColor(0xFF4CAF50);
        } else {
            amountView.setText(String.valueOf(coin));
            amountView.setTextColor(0xFFF44336);
        }

        String formattedTime = dateFormat.format(new Date(item.createTime));
        billViewHolder.timeView.setText(formattedTime);

        // The balance is formatted through a string resource with one argument.
        String formattedBalance = this.context.getString(2131755153, item.balanceAfter);
        billViewHolder.detailView.setText(formattedBalance);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 底部加载更多与账单条目使用不同布局
        int layoutResId = (VIEW_FOOTER == viewType) ? 2131492931 : 2131492930;

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        if (VIEW_FOOTER == viewType) {
            return new FooterViewHolder(view);
        }

        BillViewHolder holder = new BillViewHolder(view);
        holder.titleView = (TextView) view.findViewById(2131296688);
        holder.amountView = (TextView) view.findViewById(2131296684);
        holder.timeView = (TextView) view.findViewById(2131296693);
        holder.detailView = (TextView) view.findViewById(2131296680);
        return holder;
    }
}
