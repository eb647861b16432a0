/*
 * Plain record of one workout; TrainingData treats an nrSeconds of zero or less as no time
 * recorded.
 */
package com.ixsario.afstandmeten;

import java.util.Date;

public class Training {

	int trainingId;
	int routeId;
	Date date;
	String title;
	double distance;
	int nrSeconds; // seconds
	
}
