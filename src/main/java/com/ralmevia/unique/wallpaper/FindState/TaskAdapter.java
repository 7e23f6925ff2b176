/*
 * Binds a list of StateItem tasks into rows that show a name, a remote icon and a status image,
 * and turns a tap on a row into either a message or a launch of WebSearch. Each item's extra field
 * holds its status, its label holds a numeric task id, and its description picks the task kind. A
 * waiting task opens only if its id is 1 or less, or if the row directly above it is no longer
 * waiting. Tasks whose description is not "1" first run an AdManager2 ad, and WebSearch opens with
 * task "0" only after that ad closes.
 */
package com.ralmevia.unique.wallpaper.FindState;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralmevia.unique.wallpaper.AdManager;
import com.ralmevia.unique.wallpaper.AdManager2;
import com.ralmevia.unique.wallpaper.R;
import com.ralmevia.unique.wallpaper.Splash;
import com.ralmevia.unique.wallpaper.State_List.StateItem;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {
    private Context context;
    /**
     * Held by reference, so adapter positions index straight into this list and the previous-task
     * check reads the neighbouring element.
     */
    private List<StateItem> stateItems;

    public TaskAdapter(Context context, List<StateItem> stateItems) {
        this.context = context;
        this.stateItems = stateItems;
        // The AdManager instance is not kept; only its construction runs here.
        new AdManager(context);

    }

    @Override
    public int getItemCount() {
        return stateItems.size();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(TaskViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        StateItem item = stateItems.get(position);
        // For example, a thumb of "a.png" gives Splash.baseUrl followed by
        // "stateinfoofindia/images/app_icon/a.png".
        String iconUrl = Splash.baseUrl + "stateinfoofindia/images/app_icon/" + item.getThumb();

        holder.nameText.setText(item.getStateName());

        Glide.with(context)
                .load(iconUrl)
                .into(holder.iconImage);


        // A non-numeric extra throws NumberFormatException during binding; the parsed value is
        // also captured by the click listener below.
        int status = Integer.parseInt(item.getExtra());
        if (status == 0) {
            Glide.with(context)
                    .load(R.drawable.waiting)
                    .into(holder.statusImage);
        } else if (status == 1) {
            Glide.with(context)
                    .load(R.drawable.right)
                    .into(holder.statusImage);
        } else {
            Glide.with(context)
                    .load(R.drawable.wrong)
                    .into(holder.statusImage);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0, 1 and 2 react to a tap; other values show the wrong image but do nothing
                // when tapped.
                if (status == 1) {
                    Toasty.info(context, "Task Complited !!", Toast.LENGTH_SHORT, true).show();

                } else if (status == 2) {
                    Toasty.info(context, "Task Failed !!", Toast.LENGTH_SHORT, true).show();
                } else if (status == 0) {
                    int id = Integer.parseInt(item.getLabel());
                    int previousId = id - 1;

                    // The gate reads the row at position - 1, not a row found by id, so it relies
                    // on the list being in task order; previousId is only logged.
                    if (id > 1) {
                        StateItem data = stateItems.get(position - 1);
                        int previousStatus = Integer.parseInt(data.getExtra());
                        Log.e("Task_Sattus", String.valueOf(id) + " : " + String.valueOf(previousId) + " : " + String.valueOf(previousStatus));
                        // A previous status of 1 or 2 both unlock this task, so a failed task does
                        // not block the next one.
                        if (previousStatus == 0) {
                            Toasty.info(context, "Please Complite Above Task First !!", Toast.LENGTH_SHORT, true).show();

                        } else {
                            // Description "1" opens directly and passes "1" as the task type; any
                            // other description goes through an ad and passes "0".
                            if (item.getDescription().equals("1")) {

                                Intent intent = new Intent(context, WebSearch.class);
                                // Starting an activity from a non-Activity context requires this
                                // flag; it is set on every launch here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("tital", item.getStateName());
                                intent.putExtra("task", item.getDescription());
                                intent.putExtra("task_id", item.getLabel());
                                context.startActivity(intent);
                            } else {
                                // WebSearch starts only from onClosed, so if the ad never closes,
                                // no task screen opens.
                                AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                                    @Override
                                    public void onClosed() {
                                                Intent intent = new Intent(context, WebSearch.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("tital", item.getStateName());
                                                intent.putExtra("task", "0");
                                                intent.putExtra("task_id", item.getLabel());
                                                context.startActivity(intent);
                                    }
                                });

                            }

                        }

                    } else {
                        // First task, or any id of 1 or less: the same two launch paths, with no
                        // check on a previous row.
                        if (item.getDescription().equals("1")) {
                            Intent intent = new Intent(context, WebSearch.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("tital", item.getStateName());
                            intent.putExtra("task", item.getDescription());
                            intent.putExtra("task_id", item.getLabel());

                            context.startActivity(intent);
                        } else {
                            AdManager2.getInstance().showAd(new AdManager2.AdCallback() {
                                @Override
                                public void onClosed() {
                                    Intent intent = new Intent(context, WebSearch.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("tital", item.getStateName());
                                    intent.putExtra("task", "0");
                                    intent.putExtra("task_id", item.getLabel());
                                    context.startActivity(intent);
                                }
                            });

                        }
                    }
                }

            }
        });


    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the RecyclerView's own, so Glide and the click
        // handlers use the parent's context once holders exist.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.task_item, parent, false);
        return new TaskViewHolder(view);
    }

    /**
     * Caches the four views of task_item so binding does not search the layout again.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        ImageView iconImage, statusImage;
        LinearLayout container;

        public TaskViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_name);
            iconImage = itemView.findViewById(R.id.img_image);
            statusImage = itemView.findViewById(R.id.img_status);
            container = itemView.findViewById(R.id.linear);

        }
    }
}
