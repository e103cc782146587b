/*
 * Shows each template in items as a full-width image, decoded at bind time from a file named
 * thumbnail in that template's directory. A tap hands the row's template to the listener. The
 * caller fills items and must notify the adapter after changing it.
 */
package fanletter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.symerel.messages.app.R;
import com.symerel.messages.app.db.dto.FanletterTemplateInfo;

import java.io.File;
import java.util.ArrayList;

import listener.TemplateClickListener;
import storage.TranslateHelper;

/** The letter papers, each by its thumbnail; a tap picks it. */
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final TemplateClickListener listener;
    public ArrayList<FanletterTemplateInfo> items = new ArrayList<>();

    public TemplateAdapter(Context context, TemplateClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        // Together with the wrap_content height, this makes each cell's height follow the
        // thumbnail's aspect ratio.
        view.setAdjustViewBounds(true);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        FanletterTemplateInfo template = items.get(position);
        File thumbnail = new File(TranslateHelper.getTemplateDir(context, template.templateId), "thumbnail");
        // decodeFile returns null for a missing or unreadable file, and the view is then left with
        // no image. The file is decoded on each bind, on the calling thread.
        view.setImageBitmap(BitmapFactory.decodeFile(thumbnail.getPath()));
        // The number in the description counts from 1, so position 0 reads as item 1.
        view.setContentDescription(context.getString(R.string.fanletter_template_item, position + 1));
        // The lambda captures this bind's template, so a reused holder that is rebound gets a
        // listener for its new row.
        view.setOnClickListener(v -> listener.onTemplateClick(template));
    }
}
