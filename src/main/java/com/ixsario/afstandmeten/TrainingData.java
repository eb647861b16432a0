/*
 * Groups the workouts of one transport type and keeps running totals in step with the list. Every
 * add, delete and update adjusts the totals by the trainings involved. Time totals count only
 * workouts with a positive nrSeconds, together with their distance and their count, so a speed can
 * be taken over timed workouts alone. For example, workouts of 5.0/1800 s and 3.0/0 s give
 * totalDistance 8.0 but totalDistanceWithTimeSet 5.0. setup must be called after changes to
 * refresh formattedTotalTime.
 */
package com.ixsario.afstandmeten;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class TrainingData {
	
	static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	String transportType;
	int transportTypeId;
	ArrayList<Training> workouts = new ArrayList<Training>();
	Map<String,Map<Date,Double>> mapGroupTotals;
	double totalDistance = 0.0;
	int totalNrSeconds = 0;
	double totalDistanceWithTimeSet = 0.0;
	int nrWorksOutsWithTimeSet = 0;
	String formattedTotalTime;
	
	public TrainingData(String type){
		this.transportType = type;
	}
	
	public void setTransportTypeId(int id){
		this.transportTypeId = id;
	}
	
	public void addTrainingAtBack(Training t){
		workouts.add(t);
		this.addDistAndTimes(t);
	}
	
	public void deleteTraining(int pos){
		ArrayList<Training> newWorkouts = new ArrayList<Training>();
		
		for(int i = 0; i < workouts.size(); i++){
			if(i != pos){
				newWorkouts.add(workouts.get(i));
			}
		}
		
		// An out-of-range pos copies every workout and leaves the totals unchanged.
		if(pos >= 0 && pos < workouts.size()){
			this.deleteDistAndTimes(workouts.get(pos));
		}
		this.workouts = newWorkouts;
	}
	
	public void addTrainingAtDate(Training t){
		int i = 0;
		// This keeps the newest workouts first: the new training goes before the first one that is
		// not later than it. With days 10, 8 and 5, a new day 8 lands at index 1, ahead of the
		// older 8.
		while(i < workouts.size() && workouts.get(i).date.after(t.date)){
			i++;
		}
		if(i == workouts.size()){
			workouts.add(t);
		} else {
			workouts.add(i,t);
		}
		this.addDistAndTimes(t);
	}
	
	public void updateTraining(Training t){
		int i = 0;
		// The match is on trainingId. With no match, i equals the size and workouts.get throws
		// IndexOutOfBoundsException.
		while(i < workouts.size() && workouts.get(i).trainingId != t.trainingId){
			i++;
		}
		this.deleteDistAndTimes(workouts.get(i));
		workouts.set(i, t);
		this.addDistAndTimes(t);
	}
	
	public void setup(){
		// Format time for display
		formattedTotalTime = Globals.formatTime(totalNrSeconds);
	}

	private void deleteDistAndTimes(Training t){
		totalDistance -= t.distance;
		if(t.nrSeconds > 0){
			totalNrSeconds -= t.nrSeconds;
			totalDistanceWithTimeSet -= t.distance;
			nrWorksOutsWithTimeSet -= 1;
		}	
	}
	
	private void addDistAndTimes(Training t){
		totalDistance += t.distance;
		if(t.nrSeconds > 0){
			totalNrSeconds += t.nrSeconds;
			totalDistanceWithTimeSet += t.distance;
			nrWorksOutsWithTimeSet += 1;
		}	
	}
	
}
