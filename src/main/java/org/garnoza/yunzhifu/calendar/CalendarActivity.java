/*
 * Full-screen month calendar for picking one day; the launching intent supplies its title and
 * initial date. onCreate installs an adapter that labels the weekdays and builds day cells. Each
 * cell is grey when it matches currentDataYear, currentDataMonth and currentDataDay, and white
 * otherwise. Clicking a cell stores that day in those fields and in currentData, updates the
 * year-month label and refreshes the calendar. The right title button returns currentData as the
 * activity result.
 */
package org.garnoza.yunzhifu.calendar;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.justep.yunpay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.garnoza.yunzhifu.activity.global.BaseActivity;
import org.garnoza.yunzhifu.constants.ConstantsResult;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_calendar)
public class CalendarActivity extends BaseActivity {
    private YCalendarView calendarView;
	private TextView yearTv;
    /**
     * The selected day: it starts from the "input" extra or the current time, changes on each day
     * click, and is read by onCompleteClick.
     */
    private Date currentData;
    /**
     * Year, month (counted from 1) and day of the selection; getView compares every cell against
     * these three to choose its background.
     */
    int currentDataYear;
    int currentDataMonth;
    int currentDataDay;
    
    int inputType;
    /**
     * Reassigned to every cell getView returns and to each clicked cell; onClick whitens whichever
     * view it holds before highlighting the new one.
     */
    View vCheck;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initEvent();
        yearTv=(TextView)findViewById(R.id.textView1);
        calendarView = (YCalendarView)findViewById(R.id.calendar);

        calendarView.setAdapter(new BaseAdapter() {
            @Override
            protected void setWeekLayout(int week, RelativeLayout weekRl, TextView weekTextView) {
                switch (week) {
                    case 0:
                        weekTextView.setText("日");
                        weekTextView.setTextColor(Color.RED);
                        break;
                    case 1:
                        weekTextView.setText("一");
                        break;
                    case 2:
                        weekTextView.setText("二");
                        break;
                    case 3:
                        weekTextView.setText("三");
                        break;
                    case 4:
                        weekTextView.setText("四");
                        break;
                    case 5:
                        weekTextView.setText("五");
                        break;
                    case 6:
                        weekTextView.setText("六");
                        weekTextView.setTextColor(Color.RED);
                        break;

                }
            }
            @Override
            protected View getView(final Calendar calendar, final int year, final int month, final int day, View convertView, FrameLayout parent) {
                // Inflates a new cell only when the adapter passes no view to reuse.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item, null);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.textView1);
                tv.setText(day+"");
                vCheck=convertView;
   			 if(year==currentDataYear&&month==currentDataMonth&&day==currentDataDay){//当前时间

   				 vCheck.setBackgroundColor(getResources().getColor(R.color.global_e2e2e2));
   				 
   			 }else{
   				 vCheck.setBackgroundColor(getResources().getColor(R.color.white));
   			 }
                convertView.setOnClickListener(new View.OnClickListener() {
                	

					@Override
                    public void onClick(View v) {
                		  // For month 3 and day 5 the string ends in "-3-5"; the yyyy-MM-dd
                		  // pattern still parses the single digits.
                		  String currTime=year+"-"+month+"-"+day;
                   	  try {
							currentData =new SimpleDateFormat("yyyy-MM-dd").parse(currTime);
							// These fields are set only after a successful parse, so a
							// ParseException leaves the previous selection unchanged.
							currentDataYear=year;
							currentDataMonth=month;
							currentDataDay=day;
							
							vCheck.setBackgroundColor(getResources().getColor(R.color.white));
							vCheck=v;
							vCheck.setBackgroundColor(getResources().getColor(R.color.global_e2e2e2));
							yearTv.setText(currentDataYear+"年"
		       						+ currentDataMonth+"月");
		               		  // Redraws the cells so that getView applies the highlight from the
		               		  // updated fields.
		               		  calendarView.refresh();
						} catch (ParseException e) {
							e.printStackTrace();
						}
                     
                    }
                });
                return convertView;
            }

        });
        calendarView.setOnCalendarChangeListener(new YCalendarView.OnCalendarChangeListener() {
         

			@Override
			public void onMonthChanged(Calendar clone, int y, int m) {
				  // Month paging changes only the label; the selected date and its fields stay as
				  // they were.
				  yearTv.setText(y+"年"
						+ m+"月");
				
			}
        });



        calendarView.setBorderColor(Color.BLUE);
        calendarView.setWeekLayoutHeight(75);
        currentData = new Date();
        // A missing, zero or negative "input" extra keeps the current time.
        long currDate=getIntent().getLongExtra("input",0);
        if(currDate>0){
        	currentData =new Date(currDate);
        } 
    	// This runs after yearTv and calendarView are looked up, because setCurrentDate writes to
    	// both.
    	Calendar clone = Calendar.getInstance();
    	clone.setTime(currentData);
		setCurrentDate(clone);
    }
    
    public void setCurrentDate(Calendar clone){

    	 currentDataYear=clone.get(Calendar.YEAR);
		 // Calendar.MONTH counts from 0, so January becomes 1 here, which matches the month shown
		 // in the label.
		 currentDataMonth=clone.get(Calendar.MONTH) + 1;
		 currentDataDay=clone.get(Calendar.DAY_OF_MONTH);
		 yearTv.setText(currentDataYear+"年"
					+ currentDataMonth+"月");
		 calendarView.setDate(currentData);
    }



	/**
	 * Public with a single View parameter, the shape that android:onClick handlers take; btn1 and
	 * btn2 each move the calendar by one month.
	 */
	public void btn1(View v) throws ParseException {
		calendarView.lastMonth();
    }

    public void btn2(View v) {
		calendarView.nextMonth();
    }
    
	@Override
	public void initValue() {
		super.initValue();
		tv_title.setText("编辑");
		// Code 124 sets the title to 起始时间 and 125 to 结束时间; any other value keeps 编辑.
		inputType=getIntent().getIntExtra("input_type",0); 
		switch (inputType) {
		case 124:
			tv_title.setText("起始时间");
			break;
			
		case 125:
			tv_title.setText("结束时间");
			break;
		default:
			break;
		}
		ibn_left.setVisibility(View.VISIBLE);
		ibn_left.setImageDrawable(getResources().getDrawable(R.drawable.global_return_btn_bg_selector));
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getResources().getString(R.string.global_yes));
	}

	@Override
	public void initEvent() {
		super.initEvent();
	}
	
	@Event(R.id.ibn_left)
	private void onReturnClick(View view) {
		goHome(view);
		
	}
	
	@Event(R.id.tv_right)
	private void onCompleteClick(View view) {
		
		// Writes the selection in milliseconds back into the launching intent's "input" extra,
		// then returns that intent with result code MERCHANT_COUPON_ADD_SUCCESS.
		getIntent().putExtra("input", currentData.getTime());
		setResult(ConstantsResult.MERCHANT_COUPON_ADD_SUCCESS, getIntent());
		goHome(ibn_left);
	}

  
}
