-- The workflow tables and the sequence seq_wf. IbatisDao runs this file on its first
-- connection to a database that has no s_flow_lock table.
create sequence seq_wf start with 1;

create table s_flow_calendar (
	id number(19) primary key,
	name varchar2(4000),
	display_name varchar2(4000),
	imp_type varchar2(4000),
	imp_value varchar2(4000),
	sts varchar2(4000)
);

create table s_flow_content_def (
	id number(19) primary key,
	template_id number(19),
	subject varchar2(4000),
	content varchar2(4000),
	create_date date,
	create_user_id number(19),
	modify_date date,
	modify_user_id number(19),
	sts varchar2(4000)
);

create table s_flow_content_instance (
	id number(19) primary key,
	content_id number(19),
	content varchar2(4000),
	proc_instance_id number(19),
	create_date date,
	create_user_id varchar2(4000)
);

create table s_flow_content_template (
	id number(19) primary key,
	name varchar2(4000),
	display_name varchar2(4000),
	content varchar2(4000),
	create_date date,
	create_user_id number(19),
	modify_date date,
	modify_user_id number(19),
	sts varchar2(4000)
);

create table s_flow_event (
	id number(19) primary key,
	name varchar2(4000),
	type varchar2(4000),
	display_name varchar2(4000),
	target_type varchar2(4000),
	target_value varchar2(4000),
	action_type varchar2(4000),
	action_value varchar2(4000),
	sts varchar2(4000)
);

create table s_flow_log (
	id number(19) primary key,
	type varchar2(4000),
	proc_instance_id number(19),
	node_instance_id number(19),
	task_instance_id number(19),
	swimlane_instance_id number(19),
	opinion_id number(19),
	mainpart_type varchar2(4000),
	mainpart_value varchar2(4000),
	description varchar2(4000),
	create_date date
);

create table s_flow_node_def (
	id number(19) primary key,
	name varchar2(4000),
	display_name varchar2(4000),
	proc_def_id number(19),
	type varchar2(4000),
	condition_type varchar2(4000),
	condition_value varchar2(4000),
	is_async varchar2(4000),
	is_public varchar2(4000),
	create_date date,
	create_user_id varchar2(4000),
	modify_date date,
	modify_user_id varchar2(4000),
	description varchar2(4000),
	sts varchar2(4000)
);

create table s_flow_node_instance (
	id number(19) primary key,
	node_def_id number(19),
	proc_instance_id number(19),
	sub_proc_instance_id number(19),
	create_date date,
	start_date date,
	finish_date date,
	mainpart_type varchar2(4000),
	mainpart_value varchar2(4000),
	proc_def_name varchar2(4000)
);

create table s_flow_node_tran_def (
	id number(19) primary key,
	node_def_id number(19),
	name varchar2(4000),
	display_name varchar2(4000),
	condition_type varchar2(4000),
	condition_value varchar2(4000),
	is_auto varchar2(4000),
	create_user_id varchar2(4000),
	modify_user_id varchar2(4000),
	create_date date,
	modify_date date,
	description varchar2(4000),
	to_type varchar2(4000),
	to_value varchar2(4000),
	html varchar2(4000),
	action varchar2(4000),
	sts varchar2(4000)
);

create table s_flow_node_tran_instance (
	id number(19) primary key,
	tran_def_id number(19),
	node_instance_id number(19),
	next_node_instance_id number(19),
	create_date date
);

create table s_flow_process_def (
	id number(19) primary key,
	name varchar2(4000),
	display_name varchar2(4000),
	mainpart_type varchar2(4000),
	node_num varchar2(4000),
	version number(19),
	is_top varchar2(4000),
	time_limit_type varchar2(4000),
	time_limit_value number(19),
	calendar_id number(19),
	is_auto varchar2(4000),
	create_user_id varchar2(4000),
	modify_user_id varchar2(4000),
	create_date date,
	modify_date date,
	description varchar2(4000),
	sts varchar2(4000)
);

create table s_flow_process_def_content (
	id number(19) primary key,
	proc_def_id number(19),
	content clob
);

create table s_flow_process_instance (
	id number(19) primary key,
	def_id number(19),
	task_instance_id number(19),
	parent_id number(19),
	mainpart_type varchar2(4000),
	mainpart_value varchar2(4000),
	start_date date,
	finish_date date,
	def_name varchar2(4000),
	time_limit_type varchar2(4000),
	time_limit_value number(19)
);

create table s_flow_process_variable (
	id number(19) primary key,
	proc_instance_id number(19),
	name varchar2(4000),
	value varchar2(4000)
);

create table s_flow_script (
	id number(19) primary key,
	name varchar2(4000),
	type varchar2(4000),
	content varchar2(4000),
	description varchar2(4000),
	create_date date,
	create_user_id varchar2(4000),
	modify_user_id varchar2(4000),
	modify_date date,
	sts varchar2(4000)
);

create table s_flow_swimlane_def (
	id number(19) primary key,
	assign_type varchar2(4000),
	assign_value varchar2(4000),
	assign_name varchar2(4000),
	task_def_id number(19),
	sts varchar2(4000)
);

create table s_flow_swimlane_delegate (
	id number(19) primary key,
	assign_type varchar2(4000),
	assign_value varchar2(4000),
	delegate_type varchar2(4000),
	delegate_value varchar2(4000),
	create_date date,
	create_user_id varchar2(4000)
);

create table s_flow_swimlane_instance (
	id number(19) primary key,
	swimlane_id number(19),
	assign_type varchar2(4000),
	assign_value varchar2(4000),
	task_instance_id number(19),
	node_instance_id number(19),
	proc_instance_id number(19),
	mainpart_type varchar2(4000),
	mainpart_value varchar2(4000),
	finish_date date,
	start_date date,
	is_claim varchar2(4000),
	form_type varchar2(4000),
	form_value varchar2(4000),
	finish_self varchar2(4000),
	create_date date,
	proc_def_name varchar2(4000),
	time_limit_type varchar2(4000),
	time_limit_value number(19),
	assign_user_id varchar2(4000),
	assign_date date,
	assign_name varchar2(4000)
);

create table s_flow_task_def (
	id number(19) primary key,
	name varchar2(4000),
	display_name varchar2(4000),
	node_def_id number(19),
	action_type varchar2(4000),
	action_value varchar2(4000),
	time_limit_type varchar2(4000),
	time_limit_value number(19),
	calendar_id number(19),
	is_must varchar2(4000),
	create_user_id varchar2(4000),
	modify_user_id varchar2(4000),
	create_date date,
	modify_date date,
	is_claim varchar2(4000),
	is_all varchar2(4000),
	sts varchar2(4000)
);

create table s_flow_task_ins_opinion (
	id number(19) primary key,
	task_instance_id number(19),
	subject varchar2(4000),
	content varchar2(4000),
	user_id varchar2(4000),
	create_date date,
	modify_date date,
	create_user_id varchar2(4000),
	modify_user_id varchar2(4000),
	mainpart_type varchar2(4000),
	mainpart_value varchar2(4000),
	proc_def_name varchar2(4000),
	next_dealwith varchar2(4000),
	sts varchar2(4000)
);

create table s_flow_task_ins_opinion_file (
	id number(19) primary key,
	opinion_id number(19),
	file_name varchar2(4000),
	file_size number(19),
	file_path varchar2(4000),
	ext varchar2(4000),
	sts varchar2(4000)
);

create table s_flow_task_instance (
	id number(19) primary key,
	task_def_id number(19),
	node_instance_id number(19),
	proc_instance_id number(19),
	finish_user_id varchar2(4000),
	mainpart_type varchar2(4000),
	mainpart_value varchar2(4000),
	start_date date,
	finish_date date,
	create_date date,
	is_claim varchar2(4000),
	is_all varchar2(4000),
	is_must varchar2(4000),
	finish_self varchar2(4000),
	proc_def_name varchar2(4000),
	time_limit_type varchar2(4000),
	time_limit_value number(19)
);

create table s_flow_view_node (
	id number(19) primary key,
	node_def_id number(19),
	idx number(19),
	type varchar2(4000),
	shape varchar2(4000),
	left number(19),
	top number(19),
	width number(19),
	height number(19)
);

create table s_flow_view_node_tran (
	id number(19) primary key,
	tran_def_id number(19),
	idx number(19),
	type varchar2(4000),
	shape varchar2(4000),
	from_node varchar2(4000),
	to_node varchar2(4000),
	fromx float,
	fromy float,
	tox float,
	toy float
);

create table s_flow_view_node_tran_polydot (
	id number(19) primary key,
	tran_view_id number(19),
	x float,
	y float
);

create table s_flow_lock (
	id number(19) primary key,
	proc_instance_id number(19),
	type varchar2(4000),
	target_type varchar2(4000),
	target_value varchar2(4000)
);
