<?xml version="1.0" encoding="UTF-8"?>
<score_data>
 <scoring_item item_id="7"><scored_item item_id="1" value="0"/></scoring_item>
</score_data>
