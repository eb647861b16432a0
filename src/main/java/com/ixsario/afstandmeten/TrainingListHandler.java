/*
 * Builds a list of transport-type groups with their workouts by handling SAX events from an XML
 * response. Text is gathered in a shared builder that is cleared after every end tag, so each end
 * tag sees only the text since the previous one. A group_period element whose text is "day" turns
 * data processing on. While processing is on, each group element starts a new workout, its child
 * elements fill that workout's fields, and the closing group appends it to the current type. The
 * closing groups element finalises the type, stores it and turns processing off. Type and typeId
 * elements are read only while processing is off, so they must come before the groups they label.
 */
package com.ixsario.afstandmeten;

import android.os.Handler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TrainingListHandler extends DefaultHandler
{
   private boolean myProcessData = false;
   private List<TrainingData> myTrainingDataArray = null;
   private StringBuilder builder;
   private Handler myMsgHandler;

   public TrainingListHandler(Handler msgHandler)
   {
      myMsgHandler = msgHandler;
   }

   public List<TrainingData> getTrainingData()
   {
      return myTrainingDataArray;
   }

   @Override
   public void characters(char[] ch, int start, int length)
         throws SAXException
   {
      super.characters(ch, start, length);
      // The builder exists only after startDocument, so the parser must deliver that event first;
      // text may arrive in several chunks, which are joined here.
      builder.append(ch, start, length);
   }

   @Override
   public void endElement(String uri, String localName, String name)
         throws SAXException
   {
      super.endElement(uri, localName, name);
      String elem = builder.toString().trim();

      if (myProcessData)
      {
         if (localName.equalsIgnoreCase(NAME))
         {
            try
            {
               // A date that cannot be parsed is only logged, so the workout keeps whatever date
               // it had.
               myCurrentTraining.date = TrainingData.sdf.parse(elem);
            }
            catch (ParseException e)
            {
               e.printStackTrace();
            }
         }
         else if (localName.equalsIgnoreCase(TITLE))
         {
            myCurrentTraining.title = elem;
         }
         else if (localName.equalsIgnoreCase(DISTANCE))
         {
            // Number fields are parsed without a catch, so malformed text throws out of the parse.
            myCurrentTraining.distance = Double.parseDouble(elem);
         }
         else if (localName.equalsIgnoreCase(TIME))
         {
            myCurrentTraining.nrSeconds = Integer.parseInt(elem);
         }
         else if (localName.equalsIgnoreCase(TRACK_ID))
         {
            myCurrentTraining.routeId = Integer.parseInt(elem);
         }
         else if (localName.equalsIgnoreCase(TRAINING_ID))
         {
            myCurrentTraining.trainingId = Integer.parseInt(elem);
         }
         else if (localName.equalsIgnoreCase(GROUP))
         {
            myCurrentTrainingData.addTrainingAtBack(myCurrentTraining);
         }
         else if (localName.equalsIgnoreCase(GROUPS))
         {
            // setup runs before the group is stored, so totals are computed once all of its
            // workouts have been added.
            myCurrentTrainingData.setup();
            myTrainingDataArray.add(myCurrentTrainingData);
            myProcessData = false;
         }
      }
      else if (localName.equalsIgnoreCase(GROUP_PERIOD))
      {
         // Any period other than "day" leaves processing off, and the data that follows is
         // skipped.
         this.myProcessData = elem.equalsIgnoreCase(DAY);
      }
      else if (localName.equalsIgnoreCase(TYPE))
      {
         // Starts a new group named by the element text; a later typeId element sets its id on
         // this object.
         myCurrentTrainingData = new TrainingData(elem);
      }
      else if (localName.equalsIgnoreCase(TYPE_ID))
      {
         myCurrentTrainingData.setTransportTypeId(Integer.parseInt(elem));
      }

      // Clearing here keeps the text of one element from leaking into its parent's value.
      builder.setLength(0);
   }

   @Override
   public void startDocument() throws SAXException
   {
      super.startDocument();

      this.myTrainingDataArray = new ArrayList<TrainingData>();
      this.builder = new StringBuilder();

      Globals.sendUpdateMessageToHandler("Haal data van server.", myMsgHandler);
   }

   @Override
   public void endDocument() throws SAXException
   {
      // Nothing to do
      super.endDocument();
   }

   @Override
   public void startElement(String uri, String localName, String name,
         Attributes attributes) throws SAXException
   {
      super.startElement(uri, localName, name, attributes);

      // Group elements outside a day period create no workout.
      if (myProcessData && localName.equalsIgnoreCase(GROUP))
      {
         // create a new training
         this.myCurrentTraining = new Training();
      }
   }

   /**********************************************************************
    * Private variables
    **********************************************************************/
   private Training myCurrentTraining = null;
   /**
    * Holds the group being filled between its type element and the closing groups element.
    */
   private TrainingData myCurrentTrainingData = null;

   /**
    * XML elements
    */
   static final String GROUP_PERIOD = "group_period";
   static final String GROUPS = "groups";
   static final String DAY = "day";
   static final String GROUP = "group";
   static final String DISTANCE = "distance";
   static final String TIME = "tijd";
   static final String TITLE = "titel";
   static final String NAME = "name"; // datum
   static final String TRACK_ID = "route_id";
   static final String TRAINING_ID = "training_id";
   static final String TYPE = "type";
   static final String TYPE_ID = "typeId";
}
