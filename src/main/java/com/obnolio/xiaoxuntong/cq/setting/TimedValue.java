package com.obnolio.xiaoxuntong.cq.setting;

import java.util.Date;

/**
 * Pairs a string value with a date. There are no setters, so neither changes after construction.
 */
public class TimedValue {
   
   private String value;
   private Date date;

   
   public TimedValue(final String value, final Date date) {
      super();
      this.value = value;
      this.date = date;
   }
   
   public String getValue() {
      return value;
   }
   
   public Date getDate() {
      return date;
   }
}
