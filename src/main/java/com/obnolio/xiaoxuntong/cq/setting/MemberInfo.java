package com.obnolio.xiaoxuntong.cq.setting;

import com.obnolio.xiaoxuntong.cq.util.CqUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Membership details for one user, plus that user's CarrierSettings items. getItems returns the
 * list itself, so callers change it in place.
 */
public class MemberInfo {

   private byte kind;
   private int level;
   private String name;
   private Date expireDate = null;
   private byte status = 0;
   
   private boolean flagged = false;
   private ArrayList<CarrierSettings> items = new ArrayList<CarrierSettings>();
   private long userId;
   
   public MemberInfo(long userId) {
      this.userId = userId;
   }
   
   public ArrayList<CarrierSettings> getItems() {
      return items;
   }

   public void setKind(byte kind) {
      this.kind = kind;
   }

   public void setLevel(int level) {
      this.level = level;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setExpireDate(Date expireDate) {
      this.expireDate = expireDate;
   }

   public void setFlagged(boolean flagged) {
      this.flagged = flagged;
   }

   public String getExpireDateText() {
      String text = "";
      // Returns "" when no expiry date is set. Otherwise it returns the date formatted as
      // yyyy-MM-dd.
      if (expireDate != null && !"".equals(expireDate)) {
         text = CqUtils.formatDateWithPattern(expireDate, "yyyy-MM-dd");
      }
      return text;
   }
   
   public void setStatus(byte status) {
      this.status = status;
   }

   public byte getStatus() {
      return status;
   }

   public int getLevel() {
      return level;
   }

   public String getName() {
      return name;
   }

   public boolean isFlagged() {
      return flagged;
   }
   
}
