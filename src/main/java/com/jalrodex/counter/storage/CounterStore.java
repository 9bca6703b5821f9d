/*
 * Reads and writes the app's counter list through SettingsStore, which stores the whole list.
 * Every change reads the list with getRecordData, edits it, and writes the whole list back with
 * setRecordData. Counters are matched either by list position or by comparing their name with
 * counterId.toString(). exportCounters turns the list into CSV rows of name and value.
 */
package com.jalrodex.counter.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalrodex.counter.R;
import com.jalrodex.counter.CounterItem;
import com.jalrodex.counter.data.CounterDatabase;
import com.jalrodex.counter.utils.CommonUtils;
import com.jalrodex.counter.utils.SettingsStore;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class CounterStore {

	private static final String TAG = CounterStore.class.getSimpleName();
	private final SharedPreferences preferences;
	private final CounterDatabase helper;
	private Context context;
	private final String defaultCounterName;
	private SettingsStore storage;
	public CounterStore(Context context, CounterDatabase helper, String defaultCounterName) {
		this.context = context;
		preferences=context.getSharedPreferences("counters", 0);
		this.helper=helper;
		this.defaultCounterName=defaultCounterName;
		storage=new SettingsStore(context,"jishuqi");
	}

	/**
	 * Scans in list order and returns the first counter whose name matches, after storing its
	 * index in the item; it returns null when none match, and a null counterId throws.
	 */
	public CounterItem findCounter(Object counterId) {//根据名字来查找，返回这个对象
		String id = counterId.toString();
		List<CounterItem> list=storage.getRecordData();
		for(int i=0;i<list.size();i++){
			CounterItem item=list.get(i);
			if(id.equals(item.getName())) {
				item.setPosition(i);
				return item;
			}
		}
		return null;
	}

	/**
	 * The flag is not read; the stored list is returned.
	 */
	public List<CounterItem> loadCounters(boolean isFinishing) {
		return storage.getRecordData();
	}

	@SuppressLint("ApplySharedPref")
	public void resetCounters() {
		// Replaces all counters with one named by the default_counter_name resource, with a count
		// of 0 and the current time.
		List<CounterItem> list=storage.getRecordData();
		list.clear();
		list.add(new CounterItem((String) context.getResources().getText(R.string.default_counter_name),0,
				CommonUtils.getCurrentTime(),false));
		storage.setRecordData(list);
	}
	@SuppressLint("ApplySharedPref")
	public void saveCounter(CounterItem c,int index,boolean shouldSaveCount) {
		List<CounterItem> list=this.storage.getRecordData();
		if(index>=0){
			CounterItem item=list.get(index);
			item.setName(c.getName());
			item.setUpdateTime(c.getUpdateTime());
			item.setStep(c.getStep());
			// If copying the value throws, the error is ignored and the remaining fields are still
			// copied.
			try {
				item.setValue(c.getValue());
			}catch (Exception e){

			}
			if(shouldSaveCount) item.setHistory(c.getHistory());
			item.setUrl(c.getUrl());
			item.setCreateTime(c.getCreateTime());
		}else {
			list.add(c);
		}
		this.storage.setRecordData(list);
	}
	@SuppressLint("ApplySharedPref")
	public void saveCounters(List<CounterItem> list) {
		this.storage.setRecordData(list);
	}

	public String exportCounters() throws IOException {
		final StringBuilder sb = new StringBuilder();
		final CSVPrinter printer = new CSVPrinter(sb, CSVFormat.DEFAULT);
		final List<CounterItem> list=storage.getRecordData();
		Collections.reverse(list);//顺序刚好相反，反转下即可
		for(int i=0;i<list.size();i++){
			CounterItem item=list.get(i);
			// Each counter becomes one name,value record in the default CSV format.
			printer.printRecord(item.getName(),item.getValue());
		}
		return sb.toString();
	}

	@SuppressLint("ApplySharedPref")
	public void delete(Object counterId,int index) {
		List<CounterItem> list=storage.getRecordData();
		if(index>=0){
			list.remove(index);
		}else {
			String name=counterId.toString();
			for(int i=0;i<list.size();i++){
				if(name.equals(list.get(i).getName())){
					// Decrementing i rechecks the slot the next item shifted into. With names a,
					// a, b, removing index 0 leaves a, b, and the loop tests index 0 again, so
					// every match is removed.
					list.remove(i--);
				}
			}
		}
		this.storage.setRecordData(list);
	}
}
