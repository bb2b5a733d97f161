package com.welritia.ingles.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.model.Module;
import com.welritia.ingles.util.PreferenceConnector;

import java.util.ArrayList;

/**
 * Shows modules as cards. A selected module gets a darker background than the rest.
 */
public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ViewHolder>  {
    /**
     * Notifies only the inserted position so RecyclerView can animate it. location must be in
     * 0..size.
     */
    public void add(int location, Module data) {
        moduleList.add(location, data);
        notifyItemInserted(location);
    }
    /**
     * Removes the module whose name (description) is item; the list holds modules, not names.
     */
    public void remove(String item) {

        int position = -1;
        for (int i = 0; i < moduleList.size(); i++) {
            if (moduleList.get(i).getDescription().equals(item)) {
                position = i;
            }
        }
        moduleList.remove(position);
        notifyItemRemoved(position);
    }
    private ArrayList<Module> moduleList;
    Context context;
    public ModuleAdapter(ArrayList<Module> moduleList, Context context) {

         this.moduleList= moduleList;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_module, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Both branches set the background because a recycled holder keeps the previous row's
        // color.
        holder.mModuleName.setText(moduleList.get(position).getDescription());
        Log.e("selection",moduleList.get(position).isSelected()+"");
        if( moduleList.get(position).isSelected()){
            holder.mCardView.setBackgroundColor(Color.parseColor("#919396"));
        }
        else
        {
            holder.mCardView.setBackgroundColor(Color.parseColor("#F9F9F9"));
         }
    }
    /**
     * Clears the previously stored selection, persists the new index, module number and name, then
     * flags pos and redraws every row. With one module or none, nothing is persisted and only the
     * flag is set. A stored index past the end of a shrunken list has no row left to clear. Any
     * exception is printed and the new selection is not applied.
     */
    public void setSelected(final int pos){
        try
        {
            if(moduleList.size()>1) {
                int stored = PreferenceConnector.readInteger(context, "Selected_Module", pos);
                if (stored < moduleList.size()) {
                    moduleList.get(stored).setSelected(false);
                }
                PreferenceConnector.writeString(context, "Selected_Module_No", moduleList.get(pos).getModuleno());
                PreferenceConnector.writeInteger(context, "Selected_Module", pos);
                PreferenceConnector.writeString(context, "ModuleName", moduleList.get(pos).getDescription());


            }
            moduleList.get(pos).setSelected(true);
            notifyDataSetChanged();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    @Override
    public int getItemCount() {
        return moduleList.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mModuleName;
        RelativeLayout list_row;
        CardView mCardView;

        public ViewHolder(View v) {
            super(v);
            mModuleName=(TextView)v.findViewById(R.id.module_name);
            list_row=(RelativeLayout)v.findViewById(R.id.list_row);

            mCardView=(CardView)v.findViewById(R.id.card_view);
        }
    }

}
