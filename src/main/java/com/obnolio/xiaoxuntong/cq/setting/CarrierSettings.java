package com.obnolio.xiaoxuntong.cq.setting;

import java.util.Date;
import java.util.HashMap;

/**
 * Per-SIM settings: subscription, slot, operator, SIM type, and the carriers allowed by a bit
 * mask.
 */
public class CarrierSettings {
   
   private int subscriptionId;
   private int slot;
   private int operatorId;
   private  byte simType;
   private  byte carrierMask;
   /**
    * null until applyCarrierMask is called.
    */
   private  String[] carrierNames = null;
   private  String[] carrierCodes = null;
   private HashMap<String, String> carrierMap = null;
   
   private Date updateDate = null;
   
   public CarrierSettings() {
      carrierMap = new HashMap<String, String>();
   }

   public int getOperatorId() {
      return operatorId;
   }

   public void setSimType( byte simType) {
      this.simType = simType;
   }

   public void setOperatorId(int operatorId) {
      this.operatorId = operatorId;
   }

   public void setUpdateDate(Date updateDate) {
      this.updateDate = updateDate;
   }

   public int getSubscriptionId() {
      return subscriptionId;
   }

   /**
    * Bit 1 adds code "0" 移动, bit 2 adds "1" 联通, and bit 4 adds "2" 电信. For example, mask 5 adds
    * "0" and "2". Entries only accumulate across calls.
    */
   public void applyCarrierMask( byte carrierMask) {
      if((carrierMask & 1)>0){
          carrierMap.put("0", "移动");
       } 
      
       if((carrierMask & 4)>0){
          carrierMap.put("2", "电信");
       } 
       
       if((carrierMask & 2)>0){
           carrierMap.put("1", "联通");
       }
       
      // Both arrays are filled from the same unchanged HashMap, so index i in codes and in names
      // refers to one entry. The order follows the map, not the bit order.
      carrierCodes = new String[carrierMap.size()];
      carrierMap.keySet().toArray(carrierCodes);

      carrierNames = new String[carrierMap.size()];
      carrierMap.values().toArray(carrierNames);
      
      this.carrierMask = carrierMask;
   }

   public void setSubscriptionId(int subscriptionId) {
      this.subscriptionId = subscriptionId;
   }

   public int getSlot() {
      return slot;
   }

   public void setSlot(int slot) {
      this.slot = slot;
   }

   public byte getSimType() {
      return simType;
   }
   
   public  String[] getCarrierNames() {
      return carrierNames;
   }

   public  String[] getCarrierCodes() {
      return carrierCodes;
   }
   
   public Date getUpdateDate() {
      return updateDate;
   }
}
