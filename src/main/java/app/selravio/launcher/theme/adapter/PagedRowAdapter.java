/*
 * Lays out a flat list as rows of columns: the list sees one entry per row, and each row is a
 * horizontal LinearLayout of equal-width FrameLayout cells whose content comes from bindView. Row
 * position p covers items columns*p up to columns*p+columns-1. A recycled row keeps its cells and
 * their content views, which are handed back to bindView for rebinding. Cells past the end of the
 * data stay in the row, empty or with their view set GONE, so the row keeps its column widths.
 */
package app.selravio.launcher.theme.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 本类支持网格化展示ListView的数据
 * 每一行是一个横向的LinearLayout, 包含 columns 个列, 每列的view由子类绑定
 * 已存在的列view会被复用, 超出数据范围的列view会被隐藏
 */
public abstract class PagedRowAdapter extends ArrayAdapter 
{
    private final boolean enabled = false;
    protected Activity context;
    protected Integer columns;

    public PagedRowAdapter(Activity context, List objects, Integer columns) 
    {
    	super(context, 0, objects);
        this.context = context;
        this.columns= columns;
    }

    @Override
    public int getCount() 
    {
        // Rounds up: 7 items in 3 columns gives (7+2)/3 = 3 rows, the last holding one item.
        return (super.getCount() + columns - 1) / columns;
    }

    @Override
    public Object getItem(int position) 
    {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        LinearLayout view = null; // This is row containing one row of columns 
        Rect padding = null;
        
        if (convertView != null) 
        {
            view = (LinearLayout)convertView;
        } else 
        {
            view = new LinearLayout(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            view.setOrientation(LinearLayout.HORIZONTAL);
        }
        
        // For row 2 with 3 columns and 7 items, i runs from 6 to 8: item 6 is bound, and the cells
        // for 7 and 8 are left empty or hidden.
        for (int i = columns * position, columnView = 0; i < (columns * position) + columns; i++, columnView++) 
        {
        	//本列的view已经存在,直接复用
            if (columnView < view.getChildCount()) 
            {
                FrameLayout layout = (FrameLayout) view.getChildAt(columnView);
                
                if (i < super.getCount()) 
                {
                	View child = layout.getChildAt(0);
                    // The existing child is handed to bindView, so subclasses rebind it instead of
                    // inflating a new one. A cell left empty by a shorter row takes the new view.
                    View bound = bindView(i, getItem(i), child);
                    if (child == null)
                    {
                        layout.addView(child = bound);
                    }
                    
                    if (child != null) 
                    {
                        // Needed because a cell hidden while showing a shorter last row must
                        // reappear when the row is reused for a full one.
                        child.setVisibility(View.VISIBLE);
                    }
                    
                } else 
                {
                	//本列的view已经存在，但是超出ListAdapter的剩余大小，将其隐藏
                	View child = layout.getChildAt(0);
                	if(child != null)
                	{
                        child.setVisibility(View.GONE);
                	}
                }
            } else 
            {
            	//本列还没有view,必须new一个
                FrameLayout layout = new FrameLayout(context);
                //weight = 1,保证一行平均分配
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
                layout.setLayoutParams(params);
                // Padding is read only when a cell is created; a reused cell keeps the padding it
                // was given then. The default null means no padding.
                padding = getPadding();
                if (padding != null) 
                {
                	layout.setPadding(padding.left, padding.top, padding.right, padding.bottom);
                }
                if (i < super.getCount()) 
                {
                    layout.addView(bindView(i, getItem(i), null));
                    view.addView(layout);
                } else 
                {
                	//说明本列已经超过listAdapter的大小
                    view.addView(layout);
                }
            }
        }
        return view;
    }

    public Rect getPadding() {
        return null;
    }

    /**
     * 绑定一个view，子类根据数据项绑定不同的view
     * @param i 数据项的位置
     * @param objItem 数据项
     * @param v 对应的view
     */
    protected abstract View bindView(int i, Object objItem, View v);
}
