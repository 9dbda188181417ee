CREATE TABLE IF NOT EXISTS iep_intellexecdetaillog (id BIGINT PRIMARY KEY, intelschemaid BIGINT, execstatus VARCHAR(1), createtime TIMESTAMP);
CREATE TABLE IF NOT EXISTS gl_intelschemasumlog (id BIGINT PRIMARY KEY, execenddate TIMESTAMP);
CREATE TABLE IF NOT EXISTS gl_intellopersumlog (id BIGINT PRIMARY KEY, execenddate TIMESTAMP);
CREATE TABLE IF NOT EXISTS gl_intellexecschema (id BIGINT PRIMARY KEY, number VARCHAR(50), name VARCHAR(100), responsibleperson_id BIGINT, responsibleperson_name VARCHAR(100));
