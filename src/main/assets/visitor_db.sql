-- Tables of the local database DataProvider opens (AppConstants.DB_NAME in the files folder).
-- LoginScreenActivity.copyAssets runs each statement; existing tables are kept.
CREATE TABLE IF NOT EXISTS brand (name TEXT, logo TEXT, bgcolor TEXT);
CREATE TABLE IF NOT EXISTS location (location_id TEXT, brand_name TEXT, logo TEXT, bgcolor TEXT, setup_code TEXT, updated_on TEXT, status TEXT);
CREATE TABLE IF NOT EXISTS company (company_id TEXT, name TEXT, logo TEXT, bgcolor TEXT, terms TEXT, floor TEXT, employee_count TEXT, location_id TEXT, updated_on TEXT, status TEXT);
CREATE TABLE IF NOT EXISTS formdata (field TEXT, select_type TEXT, display_name TEXT, datatype TEXT, mandatory TEXT, sorting TEXT);
CREATE TABLE IF NOT EXISTS employee (employee_id TEXT, name TEXT, email TEXT, company_id TEXT, designation TEXT, department TEXT, updated_on TEXT, status TEXT);
-- visitor_id is the rowid, which insertVisitor returns and the check-in rows carry.
CREATE TABLE IF NOT EXISTS visitor (visitor_id INTEGER PRIMARY KEY, name TEXT, contact TEXT, gov_id TEXT, photo TEXT, company_id TEXT, company TEXT, email TEXT, updated_on TEXT, status TEXT, checked_in_status TEXT);
-- checkin_id is the server's check-in id.
CREATE TABLE IF NOT EXISTS checkin (visitor_id INTEGER, employee_id TEXT, purpose TEXT, term_agreement TEXT, checkin_time TEXT, checkout_time TEXT, updated_on TEXT, status TEXT, checkin_id TEXT, checked_out_status INTEGER DEFAULT 0, checked_out_sync_status TEXT);
