<?xml version="1.0" encoding="UTF-8"?>
<score_data>
 <normal_score_data>
  <scoring_item item_id="2"><scored_item item_id="10" value="1"/><scored_item item_id="11" value="1"/></scoring_item>
  <scoring_item item_id="3"><scored_item item_id="10" value="1"/><scored_item item_id="12" value="2"/></scoring_item>
  <scoring_item item_id="4"><scored_item item_id="13" value="1"/></scoring_item>
  <scoring_item item_id="6">
   <scored_item item_id="10" value="1"/><scored_item item_id="11" value="3"/>
   <scored_item item_id="12" value="4"/><scored_item item_id="13" value="5"/>
  </scoring_item>
  <scoring_item item_id="7"><scored_item item_id="13" value="1"/></scoring_item>
 </normal_score_data>
 <numeric_score_data>
  <scoring_item item_id="8">
   <scored_item item_id="10"><scored_data score_type="1" omin="10" nmin="20" nmax="30" omax="40"/></scored_item>
   <scored_item item_id="11"><scored_data score_type="1" omin="50" nmin="60" nmax="70" omax="80"/></scored_item>
  </scoring_item>
 </numeric_score_data>
</score_data>
