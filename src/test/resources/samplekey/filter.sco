<?xml version="1.0" encoding="UTF-8"?>
<score_data>
 <scoring_item item_id="20"><scored_item item_id="10" value="1"/><scored_item item_id="11" value="1"/></scoring_item>
</score_data>
